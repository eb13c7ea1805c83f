package app.net

import cache.CacheModel
import cache.ModelCache

/**
 * Wraps this value in an [ApiResponse] with status 200.
 *
 * Used internally to convert cached models into response wrappers.
 */
fun <T> T.wrapResponse(): ApiResponse<T>? = ApiResponse(200, this)

/** Loads the full cache entry (model + expiration) for this request from the cache. */
fun <T> CacheableRequest<T>.getCacheEntry(cache: ModelCache): CacheModel<T>? =
    cache.getCacheModel(typeToken, cacheKey())

/** Removes the cached entry for this request from the cache. */
fun <T> CacheableRequest<T>.removeCacheEntry(cache: ModelCache) {
    // Uses the request-side key, which can differ from the key chosen at write time by a
    // cacheKeyGenerator.
    cache.remove(cacheKey())
}

/** Retrieves the cached model for this request and wraps it in an [ApiResponse], or null if not cached. */
fun <T> CacheableRequest<T>.getCachedResponse(cache: ModelCache): ApiResponse<T>? =
    cache.get(typeToken, cacheKey())?.wrapResponse()

/** Stores the given response in the cache using this request's cache key. */
fun <T, S> CachedRequest<T, S>.cacheResponse(cache: ModelCache, response: T) {
    val transform = cacheTransform
    if (transform != null) {
        // A transform that returns null skips caching entirely, and the stored value uses
        // writeTypeToken rather than the response type.
        transform.transform(response)?.let {
            @Suppress("UNCHECKED_CAST")
            cache.put(
                value = it as S,
                typeToken = writeTypeToken,
                key = transformedCacheKey(response),
                expirationMillis = expireAfterMillis
            )
        }
    } else if (response != null) {
        cache.put(
            value = response,
            typeToken = typeToken,
            key = transformedCacheKey(response),
            expirationMillis = expireAfterMillis
        )
    }
}

/**
 * Falls back to the full request URL, so the query string is part of the default key.
 */
fun <T> CacheableRequest<T>.cacheKey(): String {
    return cacheKey ?: call.request().url.toString()
}

/**
 * Key precedence is generator, then explicit key, then URL. The key is derived from the response,
 * so it is only known after the call succeeds.
 */
fun <T, S> CachedRequest<T, S>.transformedCacheKey(response: T): String {
    return cacheKeyGenerator?.keyOf(response)
        ?: cacheKey ?: call.request().url.toString()
}

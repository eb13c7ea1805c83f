package app.net

import cache.CacheModel
import cache.ModelCache
import com.google.gson.reflect.TypeToken
import app.logging.Logger
import net.gardanex.ApiError
import kotlin.reflect.KClass

/**
 * An API service with built-in caching support.
 *
 * Extends [BaseApiService] with cache-aware request execution. Configure
 * caching behavior via [withPolicy], [withExpiration], and other helpers
 * before executing requests.
 */
open class CacheAwareApiService<Api : Any>(
    api: KClass<Api>,
    httpClient: ApiClient,
    private val cache: ModelCache
) : BaseApiService<Api>(api, httpClient) {

    /**
     * Decides whether a cached response can answer this request at once; null means the network
     * call must run, though it may still be answered from cache later through the error
     * interceptors registered here.
     */
    private fun <T, R : CacheableRequest<T>> R.resolveCachedResponse(): ApiResponse<T>? {
        when (this.policy) {
            CachePolicy.ALWAYS -> {
                // Returns whatever is cached regardless of age, so the network is only hit when no
                // entry exists.
                return this.getCachedResponse(cache)
            }

            CachePolicy.ALWAYS_WITH_REFRESH -> {
                val cachedModel: CacheModel<T>? = this.getCacheEntry(cache)
                // A missing entry counts as expired; an entry without expiration never expires
                val hasHittedExpiration = cachedModel == null ||
                    cachedModel.expiresAtMillis?.let { it <= System.currentTimeMillis() } ?: false

                // Stale or missing entries go to the network, with the cached copy kept as a
                // fallback if there is no connection.
                if (hasHittedExpiration) {
                    // The interceptor returns false, so the no-connection error still reaches the
                    // other error handlers after the cached copy has been delivered.
                    applyErrorInterceptor(this) { _: ApiError.NoConnectionError ->
                        this@resolveCachedResponse.getCachedResponse(cache)?.let {
                            // The cached copy is already in the cache, so the cache-writing
                            // interceptor is dropped before the success callback runs; otherwise
                            // the old model would be written back with a fresh expiration.
                            this@resolveCachedResponse.successCallback.removeInterceptor(
                                "com.dorvator.sdk.constant.PUT_IN_CACHE_INTERCEPTOR_KEY"
                            )
                            Logger.log("<-- Cached response: $it")
                            this@resolveCachedResponse.successCallback(it)
                        }
                        false
                    }
                    // Returning null makes the caller register the cache writer and execute the
                    // request.
                    return null
                }

                // A fresh entry is served without a network call; the null-safe calls only guard
                // the types, since a missing entry was already treated as expired.
                return cachedModel?.model?.wrapResponse()
            }

            CachePolicy.ON_OFFLINE -> {
                // Always goes to the network first; the cache is only read when the connection
                // fails.
                applyErrorInterceptor(this) { _: ApiError.NoConnectionError ->
                    this@resolveCachedResponse.getCachedResponse(cache)?.let {
                        this@resolveCachedResponse.successCallback.removeInterceptor(
                            "com.dorvator.sdk.constant.PUT_IN_CACHE_INTERCEPTOR_KEY"
                        )
                        Logger.log("<-- Cached response: $it")
                        this@resolveCachedResponse.successCallback(it)
                    }
                    false
                }

                // A server error response evicts the cached entry, so a later offline fallback
                // will not serve data the server has rejected.
                applyErrorInterceptor(this) { _: ApiError.ResponseError ->
                    this@resolveCachedResponse.removeCacheEntry(cache)
                    false
                }

                return null
            }

            else -> return null
        }
    }

    /** Applies the cache policy, either delivering a cached result or registering a caching interceptor and executing the request. */
    protected fun <T, R : CacheableRequest<T>> R.loadCached() {
        // This may register error interceptors as a side effect, so it must run before
        // executeRequest.
        val cachedResponse = resolveCachedResponse()

        if (cachedResponse != null) {
            this.successCallback(cachedResponse)
        } else {
            // The cache writer must be registered before executeRequest so that it sees the
            // success result; the same key is later removed by the offline fallback.
            this.successCallback.addInterceptor(
                "com.dorvator.sdk.constant.PUT_IN_CACHE_INTERCEPTOR_KEY",
                priority = 10,
                CacheWritingProcessor(cache, this)
            )

            executeRequest(this)
        }
    }

    /** Applies the cache policy for transformed (derived-key) cached requests. */
    protected fun <T, S, R : CachedRequest<T, S>> R.loadTransformed() {
        // Policy is not consulted here: transformed requests always hit the network and only write
        // to the cache.
        this.successCallback.addInterceptor(
            "com.dorvator.sdk.constant.PUT_IN_CACHE_INTERCEPTOR_KEY",
            priority = 10,
            CacheWritingProcessor(cache, this)
        )

        executeRequest(this)
    }

    /** Stores a value directly in the cache with the given type token and key. */
    protected fun <T> storeModelInCache(model: T, typeToken: TypeToken<T>, key: String?) {
        cache.put(model, typeToken, key)
    }

    /** Stores a value directly in the cache under the given key, typed by its reified type. */
    protected inline fun <reified T> saveCachedValue(model: T, key: String?) = storeModelInCache(model, object : TypeToken<T>() {}, key)

    /** Configure the caching policy for a request in an infix manner. */
    protected infix fun <T, R : CacheableRequest<T>> R.cachePolicy(
        policy: CachePolicy
    ): R {
        this.policy = policy
        return this
    }

    /** Removes all cached entries. */
    protected open fun clearCache() {
        cache.clear()
    }

    /** Builds a [CacheableRequest] from [request], stored under [cacheKey]. */
    protected fun <T> newCacheableRequest(
        request: ApiRequest<T>,
        bodyTypeToken: TypeToken<T>,
        cacheKey: String?
    ) =
        CacheableRequest(
            call = request.call,
            onSuccess = request.successCallback,
            onError = request.errorHandler,
            typeToken = bodyTypeToken,
            cacheKey = cacheKey,
            cacheTransformFunction = null,
        ).also { it.listeners = request.listeners }

    /** Builds a [CacheableRequest] from [request], stored under [cacheKey] as its reified type. */
    protected inline fun <reified T> newCacheableRequest(request: ApiRequest<T>, cacheKey: String?) =
        newCacheableRequest(request, object : TypeToken<T>() {}, cacheKey)

    /**
     * Configures a cacheable request with derived key and write transformation.
     *
     * @param keyGenerator computes the cache key from the response body
     * @param transform transforms the response body into the cacheable wrapper before caching
     */
    fun <T, S> newTransformedCacheableRequest(
        request: ApiRequest<T>,
        inputType: TypeToken<T>,
        outputType: TypeToken<S>,
        keyGenerator: CacheKeyGenerator<T>,
        transform: CacheTransform<T>?
    ) =
        CachedRequest(
            call = request.call,
            onSuccess = request.successCallback,
            onError = request.errorHandler,
            typeToken = inputType,
            writeTypeToken = outputType,
            cacheKeyGenerator = keyGenerator,
            cacheKey = null,
            cacheTransform = transform,
        ).also { it.listeners = request.listeners }

    /** As above, with the key and the cached value computed from the response body by functions. */
    protected inline fun <reified T, reified S> newTransformedCacheableRequest(
        request: ApiRequest<T>,
        noinline keyGenerator: (T) -> String,
        noinline valueTransform: (T) -> S
    ) = newTransformedCacheableRequest(
        request,
        object : TypeToken<T>() {},
        object : TypeToken<S>() {},
        object : CacheKeyGenerator<T>(T::class.java) { override fun computeKey(key: T) = keyGenerator(key) },
        object : CacheTransform<T>(T::class.java) { override fun transform(value: T) = valueTransform(value) }
    )

    /** Sets the time-to-live for a transformed cached request. */
    protected fun <T, S, R : CachedRequest<T, S>> R.withExpiration(
        milliseconds: Long
    ): R {
        this.expireAfterMillis = milliseconds
        return this
    }

    /**
     * Reads a model of the given type from the cache.
     *
     * @param key optional identifier to narrow the lookup
     * @return the cached model, or null if not found
     */
    protected fun <T> loadCachedValue(typeToken: TypeToken<T>, key: String?): T? {
        // With a key, a miss falls through to the keyless lookup, so an entry stored without a key
        // can answer a keyed read.
        return key?.let { cache.get(typeToken, it) } ?: cache.get(typeToken)
    }

    /** Reads a model of its reified type from the cache. */
    protected inline fun <reified T> loadCachedValue(key: String?): T? = loadCachedValue(object : TypeToken<T>() {}, key)

    /** Removes cache entries for the given key. */
    protected fun removeFromCache(key: String) {
        cache.remove(key)
    }

    /** Executes a cache-aware request and returns its response. */
    protected fun <T, R : CacheableRequest<T>> executeWithCache(request: R): ApiResponse<T>? {
        // Blocking counterpart of loadCached; the steps are the same but the response is
        // returned instead of sent to the callback.
        return request.let {
            val resolved = it.resolveCachedResponse()
            if (resolved != null) {
                resolved
            } else {
                it.successCallback.addInterceptor(
                    "com.dorvator.sdk.constant.PUT_IN_CACHE_INTERCEPTOR_KEY",
                    priority = 10,
                    CacheWritingProcessor(cache, it)
                )
                awaitResult(it)
            }
        }
    }
}

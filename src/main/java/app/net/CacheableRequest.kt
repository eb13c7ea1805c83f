package app.net

import com.google.gson.reflect.TypeToken
import net.gardanex.ApiError
import retrofit2.Call

/**
 * A request that has a cache identifier associated with it for memory caching.
 *
 * Defined as a [CachedRequest] where the read and write types are identical.
 */
open class CacheableRequest<T>(
    call: Call<T>,
    onSuccess: ((ApiResponse<T>) -> Unit)?,
    onError: ((ApiError) -> Boolean)?,
    typeToken: TypeToken<T>,
    cacheKey: String?,
    cacheTransformFunction: CacheTransform<T>?,
    policy: CachePolicy = CachePolicy.ON_OFFLINE,
    expireAfterMillis: Long? = null,
) : CachedRequest<T, T>(
    call,
    onSuccess,
    onError,
    typeToken,
    typeToken,
    null,
    cacheKey,
    cacheTransformFunction,
    policy,
    expireAfterMillis
)

package app.net

import a7.TypeToken
import kh.ApiCall
import net.gardanex.Error

open class CachedRequest<T, R>(
        call: ApiCall<T>,
        onSuccess: ((ApiResponse<T>) -> Unit)?,
        onError: ((Error) -> Boolean)?,
        val typeToken: TypeToken<T>,
        val writeTypeToken: TypeToken<R>,
        val cacheKeyGenerator: CacheKeyGenerator<T>?,
        val cacheKey: String?,
        val cacheTransformFunction: CacheTransform<T, R>?,
        var policy: CachePolicy = CachePolicy.ON_OFFLINE,
        var expireAfterMillis: Long? = null
) : ApiRequest<T>(call, onSuccess, onError)

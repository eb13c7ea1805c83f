/*
 * Extends ApiRequest with cache settings: read and write type tokens, an optional key generator or
 * fixed key, an optional transform, and a mutable policy (default ON_OFFLINE) and optional expiry.
 */
package app.net

import com.google.gson.reflect.TypeToken
import retrofit2.Call
import net.gardanex.ApiError

open class CachedRequest<T, R>(
        call: Call<T>,
        onSuccess: ((ApiResponse<T>) -> Unit)?,
        onError: ((ApiError) -> Boolean)?,
        val typeToken: TypeToken<T>,
        val writeTypeToken: TypeToken<R>,
        val cacheKeyGenerator: CacheKeyGenerator<T>?,
        val cacheKey: String?,
        val cacheTransform: CacheTransform<T>?,
        var policy: CachePolicy = CachePolicy.ON_OFFLINE,
        var expireAfterMillis: Long? = null
) : ApiRequest<T>(call, onSuccess, onError)

/*
 * Hands each response body to the cached request, which writes it into the model cache, then
 * returns the response unchanged.
 */
package app.net

import cache.ModelCache

public class CacheWritingProcessor<T,S> public constructor(private val modelCache:ModelCache, private val cachedRequest:CachedRequest<T,S>):(ApiResponse<T>) -> ApiResponse<T> {
    public override fun invoke(response:ApiResponse<T>):ApiResponse<T> {
        cachedRequest.cacheResponse(modelCache, response.body)
        return response
    }
}

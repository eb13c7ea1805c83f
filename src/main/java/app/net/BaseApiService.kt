package app.net

import retrofit2.Call
import kotlin.reflect.KClass
import net.gardanex.ApiError

/**
 * Provides a base class to implement api services.
 */
open class BaseApiService<Api : Any>(apiClass: KClass<Api>, httpClient: ApiClient) : BaseRequestOperators(httpClient) {

    /**
     * The service proxy is built once per instance and shared by every request call.
     */
    private val api = httpClient.createService(apiClass.java)

    /**
     * Creates a request for the api call made on this service's [api] instance.
     */
    protected fun <T> request(requestStream: Api.() -> Call<T>, onSuccess: ((T) -> Unit)? = null, onError: ((ApiError) -> Boolean)? = null): ApiRequest<T> {
        // requestStream runs with api as its receiver, so subclasses pick the endpoint as a method
        // on Api.
        return requestWithCallback(requestStream(api), onSuccess, onError)
    }

    /**
     * Creates a request for the api call that [apiCall] makes on the [api] instance it is given.
     */
    protected fun <T> buildRequest(apiCall: (Api) -> Call<T>, onSuccess: ((T) -> Unit)? = null, onError: ((ApiError) -> Boolean)? = null): ApiRequest<T> =
        request(apiCall, onSuccess, onError)

    /**
     * Creates a request for the api call that [apiCall] makes, without callbacks of its own.
     */
    protected fun <T> requestWithDefaults(apiCall: (Api) -> Call<T>): ApiRequest<T> = buildRequest(apiCall)
}

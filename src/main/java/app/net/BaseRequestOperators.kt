package app.net

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import io.norvotec.insurance.view.LoadingBirdFragment
import retrofit2.Call
import net.gardanex.ApiError
import net.gardanex.ErrorBody as ErrorResponseBody
import net.gardanex.ErrorTypeMapper
import net.gardanex.InternalServerError
import net.gardanex.NotFoundError

/**
 * Provides a base class to set up a request's lifecycle: the api call,
 * its execution on the http client, and the reactions on success or failure.
 */

open class BaseRequestOperators(private val httpClient: ApiClient) {

    protected open fun <T> prepareRequest(request: ApiRequest<T>) {
        //Open this to add stuff serialization attributes/custom HTTP headers, URI etc before
        //each [request] executes.
    }

    /**
     * Maps the 404 and 500 response codes to their [ApiError.ResponseError] instances.
     */
    private fun defaultErrorCodeMapping(code: Int, body: ErrorResponseBody?): ApiError.ResponseError? = when (code) {
        404 -> NotFoundError(body)
        500 -> InternalServerError()
        else -> null
    }

    /**
     * Executes [request] on the caller's thread.
     * @return An [ApiResponse] instance of type [T], or null when the request failed
     */
    protected fun <T> awaitResult(request: ApiRequest<T>): ApiResponse<T>? {
        // Blocks the calling thread until the call finishes.
        return ApiCall(request, httpClient).execute()
    }

    /**
     * Calls [handler] with the response body on successful network calls
     * @return the receiver request
     */
    protected fun <T, R : ApiRequest<T>> R.doOnSuccess(handler: (T) -> Unit): R {
        return apply {
            // This interceptor returns the response unchanged, so later interceptors and the root
            // callback still receive it.
            successCallback.addInterceptor(priority = 1000) { response: ApiResponse<T> ->
                handler(response.body)
                response
            }
        }
    }

    /**
     * Calls [onSuccess] with the response body converted by [adaptor] on successful network calls
     * @return the receiver request
     */
    @JvmName("doOnSuccessOf")
    protected fun <T, R : ApiRequest<T>> doOnSuccess(request: R, handler: (T) -> Unit): R = request.doOnSuccess(handler)

    /**
     * Calls [onSuccess] with the response body converted by [adaptor] on successful network calls
     * @return the receiver request
     */
    protected fun <T, R : ApiRequest<T>, N> R.mapAndObserve(adaptor: (T) -> N, onSuccess: (N) -> Unit): R {
        return apply {
            // Priority 10001 differs from the 1000 used by onResponse, so the two handlers sit at
            // different points in the chain.
            successCallback.addInterceptor(priority = 10001) { response: ApiResponse<T> ->
                onSuccess(adaptor(response.body))
                response
            }
        }
    }

    protected fun <T, R : ApiRequest<T>, N> mapResponse(request: R, adaptor: (T) -> N, onSuccess: (N) -> Unit): R =
        request.mapAndObserve(adaptor, onSuccess)

    /**
     * Sets a validator that checks the response body with [validation]
     * @return the receiver request
     */
    protected fun <T : Any?, R : ApiRequest<T>> R.validate(validation: (T) -> Boolean): R {
        return apply {
            // Assigning here replaces any validator set earlier, so only the last validate call
            // takes effect.
            validator = ItemValidator(Validator(validation))
        }
    }

    /**
     * Adds [errorHandler] as a processor of the request's errors
     */
    protected fun <T, E : ApiError> handleError(request: ApiRequest<T>, errorHandler: ErrorHandler<E>) {
        request.errorHandler.addProcessor(predicate = errorHandler)
    }

    /**
     * intercepts errors of failed requests
     *
     * @param request the request whose errors are intercepted
     * @param errorInterceptor An error interceptor to modify error content
     */
    protected fun <E : ApiError> interceptError(request: ApiRequest<*>, errorInterceptor: ErrorInterceptor<E>) {
        request.errorHandler.addInterceptor(filter = errorInterceptor)
    }

    /**
     * Offers the request's errors of type [E] to [interceptor] before its error callback; an
     * error the interceptor takes (true) does not reach the callback.
     */
    protected inline fun <reified E : ApiError> applyErrorInterceptor(request: ApiRequest<*>, noinline interceptor: (E) -> Boolean) =
        interceptError(request, ErrorInterceptor(E::class.java, interceptor))

    /**
     * Shows a loading dialog in [fragmentManager] from the start of the request until it is over,
     * while [owner] is active.
     */
    protected fun <T, R : ApiRequest<T>> R.embedded(owner: LifecycleOwner, fragmentManager: FragmentManager): R = apply {
        listeners.add(GuardedObserver(owner, LifecycleOwner::isActive, object : LifecycleObserver2() {
            private var dialog: LoadingBirdFragment? = null

            override fun onRequestStart() {
                if (!fragmentManager.isStateSaved) dialog = LoadingBirdFragment().also { it.show(fragmentManager, null) }
            }

            override fun afterRequestComplete() {
                dialog?.dismiss()
                dialog = null
            }
        }, null))
    }

    /**
     * Observe lifecycle events of a request
     * @return the receiver request
     */
    protected fun <T, R : ApiRequest<T>> R.addProgressObserver(progressObserver: LifeCycleObserver): R {
        return apply {
            listeners.add(progressObserver)
        }
    }

    /**
     * Observes cancellation state event of request
     *
     * @see [LifeCycleObserver.onCancel]
     */
    protected fun <T, R : ApiRequest<T>> R.addCancelListener(listener: () -> Unit): R {
        return apply {
            // Only onCancel is overridden, so this observer ignores every other lifecycle event.
            listeners.add(object : LifeCycleObserver() {
                override fun onCancel() {
                    listener()
                }
            })
        }
    }

    /**
     * Observes completion state request
     *
     * @see [LifeCycleObserver.onComplete]
     */
    protected fun <T, R : ApiRequest<T>> R.addCompleteListener(listener: () -> Unit): R {
        return apply {
            // Only onComplete is overridden, so this observer ignores every other lifecycle event.
            listeners.add(object : LifeCycleObserver() {
                override fun onComplete() {
                    listener()
                }
            })
        }
    }

    /**
     * Enqueues the receiver request for execution.
     */
    protected fun <T> executeRequest(request: ApiRequest<T>) {
        // Unlike awaitResult, this enqueues the request and returns without waiting for it.
        ApiCall(request, httpClient).enqueue()
    }

    /**
     * Enqueues the receiver request for execution, after the delay set with [withDelay] if any,
     * and only if its delay owner is still alive then.
     */
    protected fun <T, R : ApiRequest<T>> R.load() {
        val delay = startDelay
        if (delay == null) executeRequest(this)
        else Handler(Looper.getMainLooper()).postDelayed({ if (delay.first.isAlive) executeRequest(this) }, delay.second)
    }

    /** Delays the start of the receiver request by [millis] when it is sent with [loadDelayed]. */
    protected fun <T, R : ApiRequest<T>> R.withDelay(owner: LifecycleOwner, millis: Long): R = apply { startDelay = owner to millis }

    protected fun <T, R : ApiRequest<T>> R.loadDelayed() = load()

    /**
     * returns a request for [call] fashioned with user defined callbacks.
     */
    protected fun <T> requestWithCallback(call: Call<T>, onSuccess: ((T) -> Unit)?, onError: ((ApiError) -> Boolean)?
    ): ApiRequest<T> {
        // onSuccess is wrapped so it receives the body rather than the whole ApiResponse.
        return executeCall(call, ResultListener(onSuccess), onError)
    }

    protected fun <T> executeCall(call: Call<T>, onSuccess: ((ApiResponse<T>) -> Unit)?, onError: ((ApiError) -> Boolean)?): ApiRequest<T> {
        val request = ApiRequest(call, onSuccess, onError)
        // The default 404 and 500 mapping is installed before prepareRequest, so overrides can add
        // their own mappers next to it.
        request.mapErrors(::defaultErrorCodeMapping)
        prepareRequest(request)
        return request
    }

    /**
     * Add an [ErrorTypeMapper] interceptor to the error handling of the receiver request
     *
     * @param map a mapping function to apply to any error to [ApiError.ResponseError] instances
     */
    protected fun <T, R : ApiRequest<T>> R.mapErrors(map: (Int, ErrorResponseBody?) -> ApiError.ResponseError?): R {
        return apply {
            /**
             * Inject a ErrorTypeMapper interceptor that is added for errorHandler interceptors.
             *
             * @see [interceptError]
             */
            errorHandler.addInterceptor(priority = 100, filter = ErrorTypeMapper(map))
        }
    }

}

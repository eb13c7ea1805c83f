/*
 * Turns the Retrofit call held by an ApiRequest into one success or error outcome and notifies the
 * request's listeners around it. Both execute (blocking) and enqueue (callback) first notify
 * onRequestStart, check the network, and then go through onResponse or onFailure. Codes 200..280
 * have their body checked for null and validated, and other codes have their error body parsed
 * with the client's Gson. Outcomes end in dispatchSuccess or dispatchError, which put listener
 * hooks around the request's handler.
 */
package app.net

import app.exception.ApiCallException
import com.google.gson.JsonSyntaxException
import java.io.IOException
import net.gardanex.ApiError
import net.gardanex.ErrorBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ApiCall<T> internal constructor(
    private var request: ApiRequest<T>,
    private val httpClient: ApiClient
) : Callback<T> {

    /**
     * Each phase is a separate pass over all listeners, so every listener gets beforeError before
     * the handler runs, and afterRequestComplete comes after all afterError calls.
     */
    private fun dispatchError(error: ApiError) {
        request.listeners.forEach { it.beforeError() }
        request.errorHandler(error)
        request.listeners.forEach { it.afterError() }
        request.listeners.forEach { it.afterRequestComplete() }
    }

    /**
     * Uses the same ordering as dispatchError, with the success chain in place of the error
     * handler.
     */
    private fun dispatchSuccess(response: ApiResponse<T>) {
        request.listeners.forEach { it.beforeSuccess() }
        request.successCallback.process(response)
        request.listeners.forEach { it.afterSuccess() }
        request.listeners.forEach { it.afterRequestComplete() }
    }

    private fun dispatchHttpError(responseCode: Int, errorBody: ErrorBody?) = dispatchError(
        ApiError.ResponseError(responseCode,errorBody)
    )

    private fun dispatchFailure(throwable: Throwable) = dispatchError(
        ApiError.RequestError(throwable)
    )

    private fun dispatchNoNetwork() = dispatchError(
        ApiError.NoConnectionError
    )

    @Suppress("ThrowableNotThrown")
    private fun handleSuccessBody(responseCode: Int, body: T?) {
        // A null body gives a null response, which is reported as a ValidationError instead of a
        // success.
        val response = body?.let {
            ApiResponse(responseCode, it)
        }

        if (response == null)
            dispatchError(
                ApiError.ValidationError(
                    "Response body is null"
                )
            )
        else {
            // A request without a validator accepts any non-null body.
            val validation = request.validator?.invoke(response)

            if (validation == null || validation.isValid)
                dispatchSuccess(response)
            else
                dispatchError(
                    ApiError.ValidationError(
                        validation.details
                    )
                )
        }
    }

    override fun onFailure(call: Call<T>, throwable: Throwable) {
        dispatchFailure(throwable)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // For example, 204 with no body leads to a ValidationError, while 404 takes the error-body
        // path below.
        if (response.code() in 200..280)
            handleSuccessBody(response.code(), response.body())
        else {

            // Keeps the raw text so that a parse failure can quote it in its message.
            var errorBodyString: String? = null
            var errorBody: ErrorBody? = null
            var jsonSyntaxException: JsonSyntaxException? = null

            try {
                // If there is no error body, errorBody stays null and is still dispatched as an
                // HTTP error.
                errorBody = response.errorBody()?.string()?.let {
                    errorBodyString = it
                    httpClient.gson.fromJson(it, ErrorBody::class.java)
                }
            } catch (e: IOException) {
                dispatchFailure(
                    ApiCallException(
                        "Could not read the error body of the response for request: ${request.call.request()}",
                        e
                    )
                )
                // Returning here prevents a second dispatch for the same response.
                return
            } catch (e: JsonSyntaxException) {
                // The JSON error is held and reported as a failure after the try block.
                jsonSyntaxException = e
            }

            if (jsonSyntaxException == null) {
                dispatchHttpError(
                    response.code(),
                    errorBody
                )
            } else {
                dispatchFailure(
                    ApiCallException(
                        "Unexpected format of error body: $errorBodyString",
                        jsonSyntaxException
                    )
                )
            }
        }
    }

    @Suppress("ThrowableNotThrown")
    /**
     * Performs a request to the backend synchronously. This will block the thread while waiting for the backend.
     */
    open fun execute(): ApiResponse<T>? {

        // This runs before the network check, so the no-network path also sees onRequestStart
        // before its error.
        request.listeners.forEach { it.onRequestStart() }

        return if (httpClient.isNetworkAvailable()) {
            try {
                val response = request.call.execute()
                // Reuses the async path, so listeners and handlers run here on the calling thread
                // before the value is returned.
                onResponse(request.call, response)
                // Returns null when the response has no body, even though the error was already
                // dispatched.
                response.body()?.let { body ->
                    ApiResponse(response.code(), body)
                }
            } catch (e: IOException) {
                dispatchFailure(
                    ApiCallException(
                        "A problem while executing call ${request.call.request()}", e
                    )
                )
                null
            }
        } else {
            dispatchNoNetwork()
            null
        }
    }

    /**
     * Sends a request to the backend asynchronously.
     */
    open fun enqueue() {
        request.listeners.forEach { it.onRequestStart() }

        if (httpClient.isNetworkAvailable())
            // Retrofit later calls back this object's onResponse or onFailure.
            request.call.enqueue(this)
        else
            dispatchNoNetwork()
    }
}

/*
 * Models a failed network call as a closed set of outcomes: no connection, an HTTP response with a
 * status code and a parsed body, a request-side exception, or validation details of any type. A
 * ResponseError's mutable type can be filled in later with a more specific ResponseError.
 */
package net.gardanex

sealed class ApiError {
    object NoConnectionError : ApiError() {
        override fun toString(): String {
            return "NoConnectionError"
        }
    }

    open class ResponseError(
        val code: Int,
        val body: ErrorBody? = null,
        var type: ResponseError? = null
    ) : ApiError() {

        /**
         * Reports the type only by its simple class name, which is null when no type is set.
         */
        override fun toString(): String {
            return "ResponseError{code=$code, body=$body, type=${type?.let { it::class.simpleName }}}"
        }
    }

    open class RequestError(val throwable: Throwable? = null, private val message: String? = null) :
            ApiError() {
        override fun toString(): String {
            return "RequestError{" +
                    "throwable=" +
                    throwable +
                    ", message=" +
                    message + '}';
        }
    }

    open class ValidationError<T>(private val details: T) : ApiError() {
        override fun toString(): String {
            return "ValidationError{" +
                    "details=" +
                    details +
                    '}';
        }
    }
}

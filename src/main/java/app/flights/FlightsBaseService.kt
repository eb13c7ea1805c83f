/*
 * Gives the flight API services a common base, plus three error handlers that show an ApiError
 * through ErrorPresenter. The two predicates are bound to ResponseError and NoConnectionError and
 * always report a match. The generic handler covers any ApiError and always returns false after
 * showing it.
 */
package app.flights

import cache.ModelCache
import app.net.ApiClient
import app.net.CacheAwareApiService
import app.net.ErrorHandler
import app.net.ErrorPredicate
import app.util.ErrorPresenter
import kotlin.reflect.KClass
import net.gardanex.ApiError

abstract class FlightsBaseService<T: Any>(clazz: KClass<T>, httpClient: ApiClient, cache: ModelCache)
    : CacheAwareApiService<T>(clazz, httpClient, cache) {

    class ClientErrorHandler : ErrorPredicate<ApiError>(ApiError.ResponseError::class.java) {
        override fun matches(error: ApiError): Boolean {
            // The cast assumes the error is the ResponseError class passed to the parent
            // constructor.
            ErrorPresenter(error as ApiError.ResponseError).showError()
            return true
        }
    }

    class ServerErrorHandler : ErrorPredicate<ApiError>(ApiError.NoConnectionError::class.java) {
        override fun matches(error: ApiError): Boolean {
            ErrorPresenter(error as ApiError.NoConnectionError).showError()
            return true
        }
    }

    class GenericErrorHandler : ErrorHandler<ApiError>(ApiError::class.java) {
        override fun handles(error: ApiError): Boolean {
            val presenter = ErrorPresenter(error)
            presenter.showError()
            return false
        }
    }

}

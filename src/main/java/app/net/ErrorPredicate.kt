package app.net

import net.gardanex.ApiError

/**
 * An error interceptor function that returns true if the interceptor "handled" the error.
 * Errors that are not of [errorType] are never matched.
 */
abstract class ErrorPredicate<T : ApiError>(
    private val errorType: Class<out T>
) : (ApiError) -> Boolean {
    abstract fun matches(error: T): Boolean

    override fun invoke(error: ApiError): Boolean {
        // The subtype check comes before the cast, so cast cannot throw here.
        if (errorType.isAssignableFrom(error::class.java)) {
            return matches(errorType.cast(error))
        } else {
            return false
        }
    }
}

package app.net

import net.gardanex.ApiError

/**
 * Handles an API error and returns the unhandled error (pass-through) if not handled, or null if fully handled.
 *
 * Errors that are not of [type] are always passed through; matching errors are given to [handles].
 */
abstract class ErrorHandler<T : ApiError>(
    private val type: Class<T>
) : (ApiError) -> ApiError? {

    /**
     * Handle the typed error. Return true if handled (stops processing).
     */
    abstract fun handles(error: T): Boolean

    /**
     * The return value is inverted relative to ErrorPredicate: null means handled, and the
     * original error means pass on.
     */
    override fun invoke(error: ApiError): ApiError? {
        // handles is never called for errors of another type, because && short-circuits.
        val builds = type.isAssignableFrom(error::class.java)
                && handles(type.cast(error))
        return if (builds) null
        else error
    }

}

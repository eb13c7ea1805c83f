package app.net

import net.gardanex.ApiError

/**
 * Offers errors of [type] to [intercept]; an error it intercepts (true) ends the request's error
 * handling, any other error is passed on unchanged.
 */
class ErrorInterceptor<E : ApiError>(
    private val type: Class<E>,
    private val intercept: (E) -> Boolean
) : (ApiError) -> ApiError? {

    /**
     * Errors of another type never reach intercept. A null result means the error was handled.
     */
    override fun invoke(error: ApiError): ApiError? =
        if (type.isInstance(error) && intercept(type.cast(error))) null else error
}

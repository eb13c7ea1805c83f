/*
 * Adds a specific type to a ResponseError that has none, using the supplied mapper. It changes and
 * returns the same object.
 */
package net.gardanex

import net.gardanex.ApiError.ResponseError

class ErrorTypeMapper(private val typeMapper: (Int, ErrorBody?) -> ResponseError?) :
        (ApiError) -> ApiError {

    override fun invoke(error: ApiError): ApiError {
        if (error is ResponseError) {
            // A type already set is never replaced.
            if (error.type == null) {
                error.type = typeMapper.invoke(error.code, error.body)
            }

        }
        return error
    }
}

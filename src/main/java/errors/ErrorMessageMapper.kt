package errors

import io.norvotec.insurance.R
import net.gardanex.ApiError
import net.gardanex.ErrorBody

/**
 * Maps backend errors to the message a screen shows; null when there is no message for the
 * error, so callers fall back to their own.
 */
object ErrorMessageMapper {

    /**
     * Only the insufficient-credit code has a message; any other code gives null.
     */
    fun map(body: ErrorBody): Int? = when (body.errorCode) {
        INSUFFICIENT_CREDIT -> R.string.error_message_insufficient_credit
        else -> null
    }

    /**
     * A response error without a body gives null.
     */
    fun toStringRes(error: ApiError): Int? = when (error) {
        is ApiError.NoConnectionError -> R.string.error_message_no_connection
        is ApiError.ResponseError -> error.body?.let(::map)
        else -> null
    }

    private const val INSUFFICIENT_CREDIT = 1402
}

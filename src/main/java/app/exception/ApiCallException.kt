package app.exception

/**
 * A call that failed before a usable response was read; the cause holds the underlying failure.
 */
class ApiCallException(message: String, cause: Throwable) : Exception(message, cause)

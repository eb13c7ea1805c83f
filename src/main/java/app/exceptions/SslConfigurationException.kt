package app.exceptions

/**
 * The HTTP client's TLS setup could not be applied; the cause holds the reason.
 */
class SslConfigurationException(cause: Exception) : RuntimeException(cause)

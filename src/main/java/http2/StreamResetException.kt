package http2

import java.io.IOException

/**
 * Thrown when a stream was reset; [errorCode] tells why.
 */
internal class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")

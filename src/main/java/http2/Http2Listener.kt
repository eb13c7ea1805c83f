/*
 * Declares the stream-event callbacks used by this package's HTTP/2 code, with okio sources for
 * payloads and OkHttp's Header and ErrorCode types.
 */
package http2

import java.io.IOException
import okio.BufferedSource
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header

/**
 * Receives incoming data, header and reset events for streams. [NO_OP] skips incoming data
 * and accepts all headers.
 */
internal interface Http2Listener {
  @Throws(IOException::class)
  fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean

  fun onRstStream(streamId: Int, errorCode: ErrorCode)

  fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean

  fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

  companion object {
    @JvmField
    val NO_OP: Http2Listener = object : Http2Listener {
      override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
        // Skipping exactly byteCount bytes leaves source at the next frame; a source that ends
        // early makes skip throw an EOFException.
        source.skip(byteCount.toLong())
        return true
      }

      override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}
      override fun onRequest(streamId: Int, requestHeaders: List<Header>): Boolean = true
      override fun onHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean = true
    }
  }
}

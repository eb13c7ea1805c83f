package pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.Closeable

/**
 * Renders the pages of a PDF file to bitmaps with the platform [PdfRenderer].
 */
object PdfPageRenderer {

    /**
     * Returns null when the file cannot be opened or is not a PDF. Each page is rendered only when
     * the iteration reaches it, stretched to width by height on a white background.
     */
    fun renderPages(context: Context, uri: Uri, width: Int, height: Int): RenderedPages? {
        val descriptor = try {
            context.contentResolver.openFileDescriptor(uri, "r")
        } catch (e: Exception) {
            null
        } ?: return null
        val renderer = try {
            PdfRenderer(descriptor)
        } catch (e: Exception) {
            descriptor.close()
            return null
        }
        return RenderedPages(renderer, descriptor, width, height)
    }

    /**
     * Pages of one open document; closing it closes the renderer and the file.
     */
    class RenderedPages(
        private val renderer: PdfRenderer,
        private val descriptor: ParcelFileDescriptor,
        private val width: Int,
        private val height: Int
    ) : Iterable<Bitmap>, Closeable {

        override fun iterator(): Iterator<Bitmap> =
            (0 until renderer.pageCount).asSequence().map { renderPage(it) }.iterator()

        private fun renderPage(index: Int): Bitmap = renderer.openPage(index).use { page ->
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                eraseColor(Color.WHITE)
                page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            }
        }

        override fun close() {
            renderer.close()
            descriptor.close()
        }
    }
}

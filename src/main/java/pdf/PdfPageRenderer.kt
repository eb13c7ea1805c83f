package pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import java.io.Closeable
import java.io.IOException

/**
 * Renders the pages of a PDF file to bitmaps with the platform [PdfRenderer].
 */
object PdfPageRenderer {

    /**
     * Returns null when the file cannot be opened or is not a PDF. Each page is rendered only when
     * the iteration reaches it, stretched to width by height on a white background. Where the
     * platform renderer cannot load (off-device), the images the document embeds stand in for its
     * pages, see [EmbeddedImages].
     */
    fun renderPages(context: Context, uri: Uri, width: Int, height: Int): RenderedPages? {
        // Any failure to open the descriptor, such as a missing file or no read access, returns
        // null.
        val descriptor = try {
            context.contentResolver.openFileDescriptor(uri, "r")
        } catch (e: Exception) {
            null
        } ?: return null
        val renderer = try {
            PdfRenderer(descriptor)
        } catch (e: IOException) {
            // Closed here because RenderedPages, whose close would do it, is never built.
            descriptor.close()
            return null
        } catch (e: Throwable) {
            descriptor.close()
            return renderEmbeddedImages(context, uri, width, height)
        }
        // PdfRenderer allows one open page at a time; use closes each page before the next is
        // opened.
        return RenderedPages(renderer.pageCount, { index ->
            renderer.openPage(index).use { page ->
                whitePage(width, height).apply {
                    // With no clip and no transform the page fills the whole bitmap, so its aspect
                    // ratio is not kept.
                    page.render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                }
            }
        }) {
            renderer.close()
            descriptor.close()
        }
    }

    private fun renderEmbeddedImages(context: Context, uri: Uri, width: Int, height: Int): RenderedPages? {
        val bytes = try {
            // The whole file is read into memory.
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: IOException) {
            null
        } ?: return null
        // Nothing stays open past this point, so the close action below is empty.
        val images = EmbeddedImages.decode(bytes) ?: return null
        // Each image is fitted into the page and centred, keeping its aspect ratio.
        return RenderedPages(images.size, { index ->
            val image = images[index]
            // A 200 by 100 image on a 400 by 400 page scales by 2, giving left 0 and top 100.
            val scale = minOf(width.toFloat() / image.width, height.toFloat() / image.height)
            val left = (width - image.width * scale) / 2
            val top = (height - image.height * scale) / 2
            whitePage(width, height).apply {
                Canvas(this).drawBitmap(image, null, RectF(left, top, width - left, height - top), null)
            }
        }) {}
    }

    private fun whitePage(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }

    /**
     * Pages of one open document; closing it closes the renderer and the file.
     */
    class RenderedPages(
        private val pageCount: Int,
        private val renderPage: (Int) -> Bitmap,
        private val onClose: () -> Unit
    ) : Iterable<Bitmap>, Closeable {

        /**
         * Every iteration renders again and returns new bitmaps; none are recycled here.
         */
        override fun iterator(): Iterator<Bitmap> =
            (0 until pageCount).asSequence().map(renderPage).iterator()

        /**
         * The renderer-backed pages must not be iterated after this.
         */
        override fun close() = onClose()
    }
}

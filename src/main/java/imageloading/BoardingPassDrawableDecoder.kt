package imageloading

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import app.scan.BoardingPass
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

/**
 * Draws a boarding pass's bar-coded string as a PDF417 barcode, black on white, at the requested
 * size; bitmaps come from Glide's pool.
 */
class BoardingPassDrawableDecoder(
    private val context: Context,
    private val bitmapPool: BitmapPool
) : ResourceDecoder<BoardingPass, BitmapDrawable> {

    /**
     * An empty string is left to other decoders.
     */
    override fun handles(source: BoardingPass, options: Options) = source.boardingPass.isNotEmpty()

    /**
     * Returns null when the writer rejects the string, which Glide reports as a failed load.
     */
    override fun decode(source: BoardingPass, width: Int, height: Int, options: Options): Resource<BitmapDrawable>? {
        val matrix = try {
            // Glide's SIZE_ORIGINAL is negative; at least 1 keeps both sizes positive for the
            // writer.
            MultiFormatWriter().encode(source.boardingPass, BarcodeFormat.PDF_417, width.coerceAtLeast(1), height.coerceAtLeast(1))
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        // The matrix can differ from the requested size, so the bitmap takes the matrix's.
        val bitmap = bitmapPool.get(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        val pixels = IntArray(matrix.width * matrix.height) {
            // Row-major: in a 5-wide matrix, index 7 is x 2, y 1.
            if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE
        }
        bitmap.setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height)
        // The bitmap returns to the same pool when Glide releases the resource.
        return LazyBitmapDrawableResource.obtain(context.resources, BitmapResource.obtain(bitmap, bitmapPool))
    }
}

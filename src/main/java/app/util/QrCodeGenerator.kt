/*
 * Encodes a string as a QR code and draws it into an ARGB_8888 bitmap with black modules on a
 * transparent background, or returns null if encoding fails.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

class QrCodeGenerator {
    companion object {
        fun generateBitmap(content: String, qrWidth: Int, qrHeight: Int): Bitmap? {
            // Bad arguments or an encoding failure end in null instead of an exception.
            val bitMatrix = try {
                MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, null)
            } catch (e: IllegalArgumentException) {
                return null
            } catch (e: WriterException) {
                return null
            }
            // The bitmap is sized from the matrix it returns, not from qrWidth and qrHeight.
            val width = bitMatrix.width
            val height = bitMatrix.height
            val pixels = IntArray(width * height)
            var offset: Int

            for (y in 0 until height) {
                // Pixels are row-major: with width 200, the point x 5, y 2 goes to index 405.
                offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix.get(x, y)) Color.BLACK else Color.TRANSPARENT
               }
            }

            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        }
    }
}

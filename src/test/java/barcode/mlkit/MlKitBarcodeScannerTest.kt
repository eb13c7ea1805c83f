/*
 * Encodes one boarding-pass string with ZXing as PDF417 or Aztec, feeds it to MlKitBarcodeScanner
 * as a PNG file, a hand-built one-page PDF and an NV21 camera frame, and expects the same text
 * back. Native graphics mode makes bitmaps hold real pixels for the scanner. parseBoardingPasses
 * then turns decoded barcodes into passes.
 */
package barcode.mlkit

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import app.camera.Frame
import app.scan.parseBoardingPasses
import barcode.Barcode
import barcode.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.DeflaterOutputStream
import pdf.PdfPageRenderer
import com.google.zxing.BarcodeFormat as ZxingFormat

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MlKitBarcodeScannerTest {

    private val pass = "M1DOE/JOHN            EABC123 JFKLHRBA 0123 100Y012A0001 100"
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The scanner only looks for Aztec and PDF417.
     */
    private val scanner = MlKitBarcodeScanner(context.contentResolver, BarcodeFormat.FORMAT_AZTEC, BarcodeFormat.FORMAT_PDF417)

    private fun matrix(format: ZxingFormat) = MultiFormatWriter().encode(pass, format, 600, 300)

    /** Grey samples of the pass as a PDF417 barcode with a 40 pixel white margin. */
    private fun pdf417(): Triple<Int, Int, ByteArray> {
        val m = matrix(ZxingFormat.PDF_417)
        // 80 adds a 40-pixel white margin on each side.
        val width = m.width + 80
        val height = m.height + 80
        val grey = ByteArray(width * height) { i ->
            val x = i % width - 40
            val y = i / width - 40
            if (x in 0 until m.width && y in 0 until m.height && m[x, y]) 0 else 0xFF.toByte()
        }
        return Triple(width, height, grey)
    }

    @Test
    fun pngWithPdf417PassIsDecodedAndParsed() = runBlocking {
        val (width, height, grey) = pdf417()
        // Masking with 0xFF turns the signed byte back into 0 to 255; for example, the byte 0xFF
        // is -1 before masking. The value fills red, green and blue alike.
        val bitmap = Bitmap.createBitmap(IntArray(grey.size) { Color.rgb(grey[it].toInt() and 0xFF, grey[it].toInt() and 0xFF, grey[it].toInt() and 0xFF) }, width, height, Bitmap.Config.ARGB_8888)
        val file = File(context.cacheDir, "pass.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val passes = parseBoardingPasses(scanner.scanUri(context, Uri.fromFile(file)))

        assertEquals(listOf("John Doe"), passes.map { it.passengerNames })
        assertEquals(pass, passes[0].boardingPass)
    }

    @Test
    fun pdfWithPdf417PassIsRenderedAndDecoded() = runBlocking {
        val (width, height, grey) = pdf417()
        // Deflates the grey samples for the image's FlateDecode filter.
        val data = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(grey) } }.toByteArray()
        val pdf = ByteArrayOutputStream()
        // One page of width by height points, with an 8-bit grey image XObject. The content stream
        // scales the image to the full page.
        pdf.write(("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n" +
            "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n" +
            "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 $width $height] /Resources << /XObject << /Im1 4 0 R >> >> /Contents 5 0 R >> endobj\n" +
            "4 0 obj << /Type /XObject /Subtype /Image /Width $width /Height $height /ColorSpace /DeviceGray /BitsPerComponent 8 /Filter /FlateDecode /Length ${data.size} >>\nstream\n").toByteArray())
        pdf.write(data)
        pdf.write("\nendstream\nendobj\n5 0 obj << /Length 32 >>\nstream\nq $width 0 0 $height 0 0 cm /Im1 Do Q\nendstream\nendobj\ntrailer << /Root 1 0 R >>\n%%EOF\n".toByteArray())
        val file = File(context.cacheDir, "pass.pdf").apply { writeBytes(pdf.toByteArray()) }

        // use closes the rendered pages once every page has been scanned.
        val barcodes = PdfPageRenderer.renderPages(context, Uri.fromFile(file), 1500, 2400)!!.use { pages ->
            pages.flatMap { runBlocking { scanner.scanBitmap(it) } }
        }

        assertEquals(listOf(Barcode(pass)), barcodes)
    }

    @Test
    fun cameraFrameWithAztecPassIsDecoded() = runBlocking {
        val m = matrix(ZxingFormat.AZTEC)
        val width = m.width + 80
        val height = m.height + 80
        // NV21: a luminance plane, then chroma at half resolution (neutral grey).
        val data = ByteArray(width * height * 3 / 2) { 0x80.toByte() }
        for (x in 0 until width) for (y in 0 until height) {
            val dark = x in 40 until 40 + m.width && y in 40 until 40 + m.height && m[x - 40, y - 40]
            // Luminance for (x, y) sits at y * width + x; dark modules are 0, everything else
            // 0xFF, with the same 40-pixel margin.
            data[y * width + x] = if (dark) 0 else 0xFF.toByte()
        }

        assertEquals(listOf(Barcode(pass)), scanner.scan(Frame(data, width, height, 0)))
    }

    @Test
    fun barcodesThatAreNoBoardingPassesAreLeftOut() {
        // The URL barcode is not a boarding pass and is dropped; order is kept for the rest.
        val passes = parseBoardingPasses(listOf(Barcode("https://example.com"), Barcode(pass)))

        assertEquals(listOf(pass), passes.map { it.boardingPass })
    }
}

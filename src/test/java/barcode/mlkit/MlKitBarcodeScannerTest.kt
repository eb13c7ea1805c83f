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
import java.io.File
import com.google.zxing.BarcodeFormat as ZxingFormat

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MlKitBarcodeScannerTest {

    private val pass = "M1DOE/JOHN            EABC123 JFKLHRBA 0123 100Y012A0001 100"
    private val context = RuntimeEnvironment.getApplication()
    private val scanner = MlKitBarcodeScanner(context.contentResolver, BarcodeFormat.FORMAT_AZTEC, BarcodeFormat.FORMAT_PDF417)

    private fun matrix(format: ZxingFormat) = MultiFormatWriter().encode(pass, format, 600, 300)

    @Test
    fun pngWithPdf417PassIsDecodedAndParsed() = runBlocking {
        val m = matrix(ZxingFormat.PDF_417)
        val bitmap = Bitmap.createBitmap(m.width + 80, m.height + 80, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        for (x in 0 until m.width) for (y in 0 until m.height) if (m[x, y]) bitmap.setPixel(x + 40, y + 40, Color.BLACK)
        val file = File(context.cacheDir, "pass.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val passes = parseBoardingPasses(scanner.scanUri(context, Uri.fromFile(file)))

        assertEquals(listOf("John Doe"), passes.map { it.passengerNames })
        assertEquals(pass, passes[0].boardingPass)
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
            data[y * width + x] = if (dark) 0 else 0xFF.toByte()
        }

        assertEquals(listOf(Barcode(pass)), scanner.scan(Frame(data, width, height, 0)))
    }

    @Test
    fun barcodesThatAreNoBoardingPassesAreLeftOut() {
        val passes = parseBoardingPasses(listOf(Barcode("https://example.com"), Barcode(pass)))

        assertEquals(listOf(pass), passes.map { it.boardingPass })
    }
}

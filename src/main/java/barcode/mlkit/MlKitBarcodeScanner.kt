/*
 * Decodes barcodes from camera frames, bitmaps and content URIs with ML Kit, and uses ZXing for
 * every input when the ML Kit client could not be created. The requested formats are folded into
 * one ML Kit flag mask that configures the client. A bitmap or URI scan that finds nothing is
 * retried once on a copy enlarged by a whole-number factor, if the image's longer side is at most
 * half the size limit. ML Kit failures raised as execution or interruption exceptions give an
 * empty list.
 */
package barcode.mlkit

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.camera.Frame
import barcode.Barcode
import barcode.BarcodeFormat
import barcode.BarcodeFormat.*
import barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode as MlKitBarcode
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.concurrent.ExecutionException

class MlKitBarcodeScanner constructor(
    private val contentResolver: ContentResolver,
    vararg barcodeFormats: BarcodeFormat
) : BarcodeScanner {

    companion object {
        // Upper bound for the longer side of a magnified bitmap
        private const val MLKIT_BARCODE_SIZE = 750
    }

    private val formats = buildFormatFlags(barcodeFormats)
    // ML Kit's decoder loads only on an Android device; elsewhere its context is not initialised,
    // the client is null and ZXing decodes instead.
    private val scanner = try {
        BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(formats).build())
    } catch (_: IllegalStateException) {
        null
    }
    /**
     * Built from the same requested formats and used only when scanner is null.
     */
    private val zxing = ZxingDecoder(barcodeFormats)

    // True if the bitmap can be magnified at least twice within the size limit
    private fun Bitmap.isSmallEnough() =
        width.coerceAtLeast(height) * 2 <= MLKIT_BARCODE_SIZE

    /**
     * Reopens the URI, decodes it to a mutable ARGB_8888 copy and scans the enlarged copy without
     * a second retry. A missing descriptor or a bitmap too large to double gives an empty list.
     * The returns inside use leave the whole function after the descriptor is closed.
     */
    private suspend fun magnifyAndRetry(uri: Uri): List<Barcode> = withContext(Dispatchers.IO) {
        contentResolver.openFileDescriptor(uri, "r")
    }.use {
            if (it == null) {
                return emptyList()
            }
            val src = BitmapFactory.decodeFileDescriptor(it.fileDescriptor)
                .copy(Bitmap.Config.ARGB_8888, true)
            if (!src.isSmallEnough()) {
                return emptyList()
            }
            val dst = src.scaleToLimit()
            return scanBitmapWithRetry(dst, true)
        }

    private fun Bitmap.scaleToLimit(): Bitmap {
        // Integer division floors each ratio. For a 300x200 bitmap this is min(750/300, 750/200) =
        // min(2, 3) = 2, which gives 600x400. When isSmallEnough holds, the factor is at least 2.
        val scale = (MLKIT_BARCODE_SIZE / width).coerceAtMost(MLKIT_BARCODE_SIZE / height)
        return Bitmap.createScaledBitmap(this, width * scale, height * scale, false)
    }

    private suspend fun scanBitmapWithRetry(
        bitmap: Bitmap,
        retriedAlready: Boolean
    ): List<Barcode> {
        val scanner = scanner ?: return zxing.decode(bitmap)
        return try {
            val results = scanner.process(InputImage.fromBitmap(bitmap, 0)).await()
                .toBarcodeResults()
            // Passing true on the retry caps magnification at one attempt per scan.
            if (results.isNotEmpty() || retriedAlready || !bitmap.isSmallEnough()) {
                results
            } else {
                scanBitmapWithRetry(bitmap.scaleToLimit(), true)
            }
        } catch (_: ExecutionException) {
            emptyList()
        } catch (_: InterruptedException) {
            emptyList()
        }
    }

    /**
     * Each requested format ORs in its ML Kit bit. FORMAT_ALL_FORMATS adds nothing, so an empty
     * list or one holding only it leaves the mask at 0. The when is exhaustive, so a new
     * BarcodeFormat must be mapped here before the code compiles.
     */
    private fun buildFormatFlags(barcodeFormats: Array<out BarcodeFormat>) =
        barcodeFormats.fold(0) { acc, format ->
            acc or when (format) {
                FORMAT_AZTEC -> MlKitBarcode.FORMAT_AZTEC
                FORMAT_CODABAR -> MlKitBarcode.FORMAT_CODABAR
                FORMAT_CODE_128 -> MlKitBarcode.FORMAT_CODE_128
                FORMAT_CODE_39 -> MlKitBarcode.FORMAT_CODE_39
                FORMAT_CODE_93 -> MlKitBarcode.FORMAT_CODE_93
                FORMAT_DATA_MATRIX -> MlKitBarcode.FORMAT_DATA_MATRIX
                FORMAT_EAN_13 -> MlKitBarcode.FORMAT_EAN_13
                FORMAT_EAN_8 -> MlKitBarcode.FORMAT_EAN_8
                FORMAT_ITF -> MlKitBarcode.FORMAT_ITF
                FORMAT_PDF417 -> MlKitBarcode.FORMAT_PDF417
                FORMAT_QR_CODE -> MlKitBarcode.FORMAT_QR_CODE
                FORMAT_UPC_A -> MlKitBarcode.FORMAT_UPC_A
                FORMAT_UPC_E -> MlKitBarcode.FORMAT_UPC_E
                FORMAT_ALL_FORMATS -> 0
            }
        }

    /**
     * Frame bytes go to ML Kit as NV21 with the frame's own rotation.
     */
    private fun Frame.toMlKitInputImage() = InputImage.fromByteArray(
        data,
        width,
        height,
        rotation,
        InputImage.IMAGE_FORMAT_NV21
    )

    /**
     * Barcodes without a raw value are dropped, so a non-empty ML Kit result can still map to an
     * empty list.
     */
    private fun MlKitBarcode.toBarcodeResult() = rawValue?.let { Barcode(it) }

    private fun List<MlKitBarcode>.toBarcodeResults() = mapNotNull { it.toBarcodeResult() }

    override suspend fun scan(frame: Frame): List<Barcode> = if (scanner == null) zxing.decode(frame) else try {
        val scanTask = scanner.process(frame.toMlKitInputImage()).await()
        scanTask.toBarcodeResults()
    } catch (_: ExecutionException) {
        emptyList()
    } catch (_: InterruptedException) {
        emptyList()
    }

    override suspend fun scanBitmap(bitmap: Bitmap) = scanBitmapWithRetry(bitmap, false)

    /**
     * Without ML Kit, the stream is decoded on the IO dispatcher. A stream that cannot be opened
     * or a null decode gives an empty list.
     */
    override suspend fun scanUri(context: Context, uri: Uri): List<Barcode> = if (scanner == null) withContext(Dispatchers.IO) {
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }?.let { zxing.decode(it) } ?: emptyList() else try {
        val image = withContext(Dispatchers.IO) {
            InputImage.fromFilePath(context, uri)
        }
        // An empty ML Kit result becomes null and triggers magnifyAndRetry. A non-empty result
        // whose entries all lack raw values is returned empty, with no retry.
        val result = scanner.process(image).await()?.takeIf { it.isNotEmpty() }?.toBarcodeResults()
        result ?: magnifyAndRetry(uri)
    } catch (_: ExecutionException) {
        emptyList()
    } catch (_: InterruptedException) {
        emptyList()
    }
}

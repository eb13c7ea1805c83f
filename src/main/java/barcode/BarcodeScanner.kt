package barcode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.camera.Frame
import app.scanner.FrameProducer

/**
 * Finds barcodes in a camera frame, a bitmap or an image file; an empty list means none was found.
 * As a [FrameProducer] it can be handed to the camera scanner directly.
 */
interface BarcodeScanner : FrameProducer<List<Barcode>> {
    suspend fun scan(frame: Frame): List<Barcode>

    suspend fun scanBitmap(bitmap: Bitmap): List<Barcode>

    suspend fun scanUri(context: Context, uri: Uri): List<Barcode>

    /**
     * Camera frames go through scan, so frame and direct scans share one decoding path.
     */
    override suspend fun produceFrame(frame: Frame): List<Barcode> = scan(frame)
}

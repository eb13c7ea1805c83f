package barcode.mlkit

import android.graphics.Bitmap
import app.camera.Frame
import barcode.Barcode
import barcode.BarcodeFormat
import barcode.BarcodeFormat.*
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import com.google.zxing.pdf417.PDF417Reader
import com.google.zxing.BarcodeFormat as ZxingFormat

/**
 * Decodes with ZXing where ML Kit's decoder cannot load (it loads only on an Android device), for
 * the same formats; an empty list means no barcode was found.
 */
internal class ZxingDecoder(barcodeFormats: Array<out BarcodeFormat>) {

    /**
     * FORMAT_ALL_FORMATS adds nothing, so a list holding only it leaves ZXing free to try every
     * format.
     */
    private val formats = barcodeFormats.mapNotNull {
        // A when used as an expression must cover every constant, so a new BarcodeFormat does not
        // compile until it is mapped here.
        when (it) {
            FORMAT_AZTEC -> ZxingFormat.AZTEC
            FORMAT_CODABAR -> ZxingFormat.CODABAR
            FORMAT_CODE_128 -> ZxingFormat.CODE_128
            FORMAT_CODE_39 -> ZxingFormat.CODE_39
            FORMAT_CODE_93 -> ZxingFormat.CODE_93
            FORMAT_DATA_MATRIX -> ZxingFormat.DATA_MATRIX
            FORMAT_EAN_13 -> ZxingFormat.EAN_13
            FORMAT_EAN_8 -> ZxingFormat.EAN_8
            FORMAT_ITF -> ZxingFormat.ITF
            FORMAT_PDF417 -> ZxingFormat.PDF_417
            FORMAT_QR_CODE -> ZxingFormat.QR_CODE
            FORMAT_UPC_A -> ZxingFormat.UPC_A
            FORMAT_UPC_E -> ZxingFormat.UPC_E
            FORMAT_ALL_FORMATS -> null
        }
    }.ifEmpty { ZxingFormat.values().toList() }

    /**
     * TRY_HARDER trades speed for accuracy. POSSIBLE_FORMATS limits which readers
     * MultiFormatReader tries.
     */
    private val hints = mapOf(DecodeHintType.TRY_HARDER to true, DecodeHintType.POSSIBLE_FORMATS to formats)

    fun decode(bitmap: Bitmap): List<Barcode> {
        // getPixels writes one ARGB int per pixel, row by row with stride width. That is the
        // layout RGBLuminanceSource reads.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    /** Reads the luminance plane of an NV21 frame, which is its first width * height bytes. */
    fun decode(frame: Frame): List<Barcode> = decode(
        PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
    )

    /**
     * PDF417's own reader also runs where that format is asked for, since it finds several
     * symbols in one image where the generic reader stops after the first.
     */
    private fun decode(source: LuminanceSource): List<Barcode> {
        val bitmap = BinaryBitmap(HybridBinarizer(source))
        // A failing reader yields an empty list, so the other reader's results are kept.
        val results = read { GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(bitmap, hints) } +
            if (ZxingFormat.PDF_417 in formats) read { PDF417Reader().decodeMultiple(bitmap, hints) } else emptyList()
        // Both readers can return the same PDF417 symbol. Results with null text are dropped, and
        // distinct keeps one Barcode per text, in first-found order.
        return results.mapNotNull { it.text }.distinct().map { Barcode(it) }
    }

    /**
     * Only ReaderException, the not-found, checksum and format failures, is caught. Other
     * exceptions propagate.
     */
    private fun read(reader: () -> Array<Result>) = try {
        reader().toList()
    } catch (e: ReaderException) {
        emptyList()
    }
}

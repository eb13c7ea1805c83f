package barcode

/**
 * Barcode symbologies a [BarcodeScanner] can be limited to; FORMAT_ALL_FORMATS sets no limit.
 */
enum class BarcodeFormat {
    FORMAT_AZTEC,
    FORMAT_CODABAR,
    FORMAT_CODE_128,
    FORMAT_CODE_39,
    FORMAT_CODE_93,
    FORMAT_DATA_MATRIX,
    FORMAT_EAN_13,
    FORMAT_EAN_8,
    FORMAT_ITF,
    FORMAT_PDF417,
    FORMAT_QR_CODE,
    FORMAT_UPC_A,
    FORMAT_UPC_E,
    /**
     * Maps to no ZXing format. Given alone, it lets ZXing try every format.
     */
    FORMAT_ALL_FORMATS
}

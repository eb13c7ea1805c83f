/*
 * Keeps the barcodes that parse as boarding passes, in input order, and silently drops the rest.
 */
package app.scan

import barcode.Barcode

fun parseBoardingPasses(barcodes: Collection<Barcode>): ArrayList<BoardingPass> {
    return ArrayList<BoardingPass>().apply {
        barcodes.forEach { barcode ->
            BoardingPass.parseBarcode(barcode)?.let(::add)
        }
    }
}

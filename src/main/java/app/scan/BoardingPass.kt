/*
 * Parses barcode text into a BoardingPass with a readable passenger name, the raw text and, when
 * known, the source Barcode. Both parse functions share one regex and extractNames, and return
 * null for text that does not match. Serializable lets lists of passes travel in Intent extras.
 */
package app.scan

import barcode.Barcode
import java.io.Serializable
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

data class BoardingPass(
    val passengerNames: String,
    val barcode: Barcode?,
    val boardingPass: String
) : Serializable {

    companion object {

        /**
         * The whole string must match: an "M", one digit, then a fixed 20-character field captured
         * as group 2 for the names.
         */
        private val boardingPassPattern: Pattern =
            Pattern.compile("^M(\\d)(.{20})(.)(.{7})([A-Z]{3})([A-Z]{3})(.{3})([\\dA-Z ]{5})(.*$)")

        fun parseBarcodeString(barcodeString: String?): BoardingPass? {
            barcodeString ?: return null
            val matcher = boardingPassPattern.matcher(barcodeString)
            return if (!matcher.matches()) {
                null
            } else {
                val passengerName = extractNames(matcher)
                return BoardingPass(passengerName, null, barcodeString)
            }
        }

        fun parseBarcode(barcode: Barcode): BoardingPass? {
            val matcher = boardingPassPattern.matcher(barcode.value)
            return if (!matcher.matches()) {
                null
            } else {
                val passengerName = extractNames(matcher)
                return BoardingPass(passengerName, barcode, barcode.value)
            }
        }

        /**
         * Example: "SMITH/JOHN" padded to 20 characters splits into two parts, is reversed,
         * trimmed and title-cased to "John Smith"; an all-blank field gives "".
         */
        private fun extractNames(matcher: Matcher): String {
            val namesString = matcher.group(2)
            return if (namesString.isNullOrBlank()) {
                ""
            } else {
                namesString.split('/').reversed().joinToString(" ") {
                    it.trim().lowercase(Locale.US).replaceFirstChar { c -> c.titlecase(Locale.US) }
                }
            }
        }
    }
}

package barcode

import java.io.Serializable

/**
 * A decoded barcode; value holds the raw text, for a boarding pass the IATA bar-coded string.
 */
data class Barcode(val value: String) : Serializable

/*
 * Strips each typed or pasted range down to ASCII letters, digits and spaces, then upper-cases
 * what remains, so inserting "ab-1 c" yields "AB1 C".
 */
package io.norvotec.insurance.flights

import android.text.InputFilter
import android.text.Spanned
import java.util.Locale

/** Keeps only ASCII letters, digits and spaces, upper-cased. */
class AlphanumericInputFilter : InputFilter {
    private val allowedChars: Set<Char> = (('a'..'z') + ('A'..'Z') + ('0'..'9') + ' ').toSet()
    
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val builder = StringBuilder()
        for (i in start until end) {
            val c: Char = source[i]
            if (allowedChars.contains(c)) {
                builder.append(c)
            }
        }
        // Locale.US keeps 'i' mapping to 'I' whatever the device locale is.
        return builder.toString().uppercase(Locale.US)
    }
}

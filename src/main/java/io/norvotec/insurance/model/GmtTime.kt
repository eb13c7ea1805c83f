/*
 * Wraps a Date and converts it to and from millisecond-precision text read in GMT; for example,
 * GmtTime(0L).toString() gives 1970-01-01T00:00:00.000.
 */
package io.norvotec.insurance.model

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GmtTime private constructor(private var date: Date) {
    constructor(timeMs: Long) : this(Date(timeMs))

    companion object {
        // Every instance and parse share this one formatter, so text from toString parses back to
        // the same instant.
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

        fun now() = GmtTime(System.currentTimeMillis())

        fun parse(formattedString: String): GmtTime? {
            val date: Date? = dateFormat.parse(formattedString)
            return date?.let { GmtTime(it) }
        }
    }

    override fun toString(): String = dateFormat.format(date)
}

/*
 * Parses timestamps into ZonedDateTime only on API 26 and up, where java.time exists; older
 * devices get null.
 */
package app.core

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateParser {

    fun parseDate(value: String): ZonedDateTime? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parseDateApi26(value)
        } else {
            null
        }

    /**
     * The pattern needs a numeric +HHMM offset after the seconds; input that doesn't match makes
     * parse throw.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun parseDateApi26(value: String) =
            ZonedDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"))
}

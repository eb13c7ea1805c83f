package io.norvotec.insurance.model

import java.io.Serializable
import java.util.Locale

/**
 * A calendar day; month is one-based. toString() gives the day first, e.g. 05-03-2025, which is
 * also the form sent to the server.
 */
data class DayMonthYear(
    val day: Int,
    val month: Int,
    val year: Int
) : Serializable {
    /**
     * Locale.US keeps ASCII digits whatever the device locale; the year pads to four digits.
     */
    override fun toString(): String = String.format(Locale.US, "%02d-%02d-%04d", day, month, year)
}

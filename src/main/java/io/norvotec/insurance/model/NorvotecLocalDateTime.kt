/*
 * Holds a wall-clock date and time as separate nullable year, 1-based month, day, hour and minute
 * fields, which Gson reads and writes under those names. Comparison and arithmetic go through
 * Calendar and return null unless all five fields are set. The display methods format the fields
 * directly.
 */
package io.norvotec.insurance.model

import java.io.Serializable
import java.text.DateFormatSymbols
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Locale
import com.google.gson.annotations.SerializedName

data class NorvotecLocalDateTime(
    @SerializedName("year")
    var year: Int? = null,
    @SerializedName("month")
    var month: Int? = null,
    @SerializedName("date")
    var date: Int? = null,
    @SerializedName("hour")
    var hour: Int? = null,
    @SerializedName("minute")
    var minute: Int? = null,
): Serializable {

    /**
     * Each access builds a new DateFormatSymbols: this one uses the default locale for month
     * names, while the US one fixes the AM/PM text.
     */
    private val dateFormatSymbols get() = DateFormatSymbols()
    private val usDateFormatSymbols get() = DateFormatSymbols(Locale.US)

    /**
     * Not an operator override: it returns null when either side lacks a field, and otherwise
     * compares Calendar instants whose seconds are zeroed.
     */
    fun compareTo(other: NorvotecLocalDateTime): Int? {
        val thisCalendar = toCalendar()
        val otherCalendar = other.toCalendar()
        return if (thisCalendar == null || otherCalendar == null) {
            null
        } else {
            thisCalendar.compareTo(otherCalendar)
        }
    }
    /**
     * Calendar handles rollover: month 12, date 31, 23:30 plus add(Calendar.MINUTE, 45) gives
     * month 1, date 1, 00:15 of the next year, returned as a new object.
     */
    fun add(calendarField: Int, value: Int): NorvotecLocalDateTime? {
        val calendar = toCalendar()
        return calendar?.let {
            it.add(calendarField, value)
            NorvotecLocalDateTime.fromCalendar(it)
        }
    }
    fun getDisplayDate(): String {
        val month = month
        if (month == null) return ""
        // The month is 1-based, so month 3 reads shortMonths[2], giving for example "14 Mar" in an
        // English locale.
        val index = month - 1
        if (index < 0) return ""
        return "${date} ${dateFormatSymbols.shortMonths[index]}"
    }
    fun getDisplayTime24h(): String {
        return "%02d:%02d".format(hour, minute)
    }
    fun getDisplayTime(): String {
        val h = hour
        val m = minute
        if (h == null || m == null)
            return ""
        // Index into amPmStrings, 0 for AM and 1 for PM; hour 0 minute 5 gives "12:05 AM", and
        // hour 13 gives "1:05 PM".
        val amPm = if (h < 12) 0 else 1
        // Convert the 24-hour value to a 12-hour clock (0 -> 12 AM, 12 -> 12 PM)
        var nh = h
        if (h < 12) {
            if (nh == 0)
                nh = 12
        } else if (nh != 12)
            nh -= 12
        return "$nh:${m.toString().padStart(2, '0')} ${usDateFormatSymbols.amPmStrings[amPm].uppercase(Locale.US)}"
    }
    fun getDisplayTimeDate(): String {
        return getDisplayTime() + " " + getDisplayDate()
    }

    fun toCalendar(): Calendar? {
        val year = this.year ?: return null
        val month = this.month ?: return null
        // Only months below 1 are rejected here; Calendar is lenient by default, so other
        // out-of-range values roll over.
        if (month-1 < 0) return null
        val dayOfMonth = this.date ?: return null
        val hour = this.hour ?: return null
        val minute = this.minute ?: return null
        val calendar = Calendar.getInstance()
        // Calendar months count from 0, so the 1-based month is shifted down here; the seconds and
        // milliseconds are set to zero.
        calendar.set(year, month-1, dayOfMonth, hour, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    /**
     * Unlike toCalendar, the month is passed 1-based, and LocalDateTime.of throws
     * DateTimeException on out-of-range fields.
     */
    fun toLocalDateTime(): LocalDateTime? {
        val year = this.year ?: return null
        val month = this.month ?: return null
        val dayOfMonth = this.date ?: return null
        val hour = this.hour ?: return null
        val minute = this.minute ?: return null
        return LocalDateTime.of(year, month, dayOfMonth, hour, minute)
    }

    companion object {
        fun fromCalendar(calendar: Calendar): NorvotecLocalDateTime {
            val ldt = NorvotecLocalDateTime()
            ldt.year = calendar.get(Calendar.YEAR)
            // Adds 1 back to Calendar's 0-based month; seconds are dropped.
            ldt.month = calendar.get(Calendar.MONTH)+1
            ldt.date = calendar.get(Calendar.DAY_OF_MONTH)
            ldt.hour = calendar.get(Calendar.HOUR_OF_DAY)
            ldt.minute = calendar.get(Calendar.MINUTE)
            return ldt
        }

        fun fromLocalDateTime(localDateTime: LocalDateTime): NorvotecLocalDateTime {
            return NorvotecLocalDateTime(localDateTime.year, localDateTime.monthValue, localDateTime.dayOfMonth, localDateTime.hour, localDateTime.minute)
        }
    }
}

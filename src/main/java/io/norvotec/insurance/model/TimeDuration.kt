/*
 * Splits a minute count into days, hours and minutes and formats it with one of two string
 * resources, using the day form only when days is positive.
 */
package io.norvotec.insurance.model

import android.content.Context

import io.norvotec.insurance.R

import java.io.Serializable

data class TimeDuration(
    val days: Int?,
    val hour: Int?,
    val minute: Int?,
) : Serializable {

    fun getDisplayString(context: Context): String {
        return if (days != null && days > 0) {
            context.getString(R.string.flight_duration_format_d_h_m, days, hour ?: 0, minute ?: 0)
        } else {
            context.getString(R.string.flight_duration_format_h_m, hour ?: 0, minute ?: 0)
        }
    }

    companion object {
        fun fromMinutes(totalMinutes: Int?, countDays: Boolean = false): TimeDuration {
            // Example: 1565 minutes with countDays gives 1 day, 2 hours and 5 minutes, and without
            // it gives 26 hours, 5 minutes and null days.
            if (totalMinutes == null) return TimeDuration(null, null, null)
            var totalHours = totalMinutes / 60
            val minutes = totalMinutes % 60
            var days: Int? = null
            if (countDays) {
                days = totalHours / 24
                totalHours %= 24
            }
            return TimeDuration(days, totalHours, minutes)
        }
    }
}

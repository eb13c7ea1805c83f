package app.config

import java.time.LocalDate
import java.util.Locale

object LocaleDates {
    /**
     * Whether the country of the default locale is Bulgaria; the country is checked, not the language.
     */
    fun isBulgarian(): Boolean {
        return Locale.getDefault().country.lowercase(Locale.US) == "bg"
    }
    
    fun getEarliestBookingDate(): LocalDate {
        // The remote value counts days with today included, so the earliest day past that window
        // is noBookingDays from today.
        val noBookingDays = FeatureConfig.ticketAuthOnlyDepartMaxDays.value
        // With the default of 29, the earliest date is today plus 29 days.
        return LocalDate.now().plusDays(noBookingDays)
    }
}

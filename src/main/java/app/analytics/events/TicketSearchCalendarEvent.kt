/*
 * Builds the "ticket_search_calendar_selected" event from the chosen dates, each optional; the
 * writer keeps both dates and writes only those that are set.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TicketSearchCalendarEvent(departureDate: LocalDate?, returnDate: LocalDate?) : BundleEvent(
    "ticket_search_calendar_selected"
) {
    override val bundleInitializer: (Bundle) -> Unit = TicketSearchCalendarWriter(departureDate, returnDate)

    class TicketSearchCalendarWriter(
        private val departureDate: LocalDate?,
        private val returnDate: LocalDate?) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putCalendarDates()
        }

        private fun Bundle.putCalendarDates() {
            departureDate?.let {
                putString("dep_date", it.toString())
                // days_from_today is measured against the device's current date when the writer
                // runs, so it is negative for past dates; departing tomorrow gives 1.
                putLong("days_from_today", getDays(it))
            }
            returnDate?.let { putString("return_date", it.toString()) }
        }

        private fun getDays(departureDate: LocalDate): Long =
                ChronoUnit.DAYS.between(LocalDate.now(), departureDate)
    }
}

/*
 * Builds the "ticket_search_error" event from an optional TicketsService.NoFlightsReason, sent as
 * its toString() under "reason".
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.flights.TicketsService

class TicketSearchErrorEvent(reason: TicketsService.NoFlightsReason?) : BundleEvent(
    "ticket_search_error"
) {
    override val bundleInitializer: (Bundle) -> Unit = TicketSearchErrorWriter(reason)

    class TicketSearchErrorWriter(private val reason: TicketsService.NoFlightsReason?) :
            (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putReason()
        }

        private fun Bundle.putReason() {
            // With a null reason the bundle stays empty and the event carries no parameters.
            reason?.let { putString("reason", reason.toString()) }
        }
    }
}

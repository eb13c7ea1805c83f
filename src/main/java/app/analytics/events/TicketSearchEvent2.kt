/*
 * Builds the "ticket_search" event from a TicketSearch, writing the same origin, destination,
 * date, trip-type and passenger-total keys that the completed booking event records via
 * putSearchDetails.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketSearch

class TicketSearchEvent2(ticketSearch: TicketSearch) : BundleEvent("ticket_search") {

    override val bundleInitializer: (Bundle) -> Unit = TicketSearchWriter(ticketSearch)

    class TicketSearchWriter(private val ticketSearch: TicketSearch) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putTicketSearch()
        }

        private fun Bundle.putTicketSearch() = putSearchDetails(ticketSearch, this)
    }
}

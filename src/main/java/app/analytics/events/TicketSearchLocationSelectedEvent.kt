/*
 * Builds an event reporting which search location the user picked, with the event name set by
 * direction.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation

/**
 * The name is fixed at construction: true gives "ticket_search_departure_loc_selected", false
 * gives "ticket_search_arrival_loc_selected".
 */
class TicketSearchLocationSelectedEvent(
    isDeparture: Boolean,
    location: TicketSearchAutoCompleteLocation
) :
    BundleEvent(if (isDeparture) "ticket_search_departure_loc_selected" else "ticket_search_arrival_loc_selected") {

    /**
     * Only the location's name is recorded.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        it.putString("name", location.name)
    }
}

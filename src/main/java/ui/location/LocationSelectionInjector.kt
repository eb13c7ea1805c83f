package ui.location

import app.flights.TicketsService
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity

/**
 * Sets the fields of LocationSelectionActivity that DaggerAppComponent fills, one static call per field.
 */
object LocationSelectionInjector {
    @JvmStatic
    fun injectTicketsService(instance: LocationSelectionActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }
}

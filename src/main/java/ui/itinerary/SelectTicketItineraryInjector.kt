package ui.itinerary

import app.analytics.AnalyticsTracker
import app.flights.TicketsService
import io.norvotec.insurance.booking.tickets.itinerary.SelectTicketItineraryActivity

/**
 * Sets the fields of SelectTicketItineraryActivity that DaggerAppComponent fills, one static call per field.
 */
object SelectTicketItineraryInjector {
    @JvmStatic
    fun injectTicketsService(instance: SelectTicketItineraryActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: SelectTicketItineraryActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

package io.norvotec.insurance.booking.tickets.searchresult

import app.analytics.AnalyticsTracker
import app.flights.TicketsService

/**
 * Sets the fields of TicketSearchResultsActivity that DaggerAppComponent fills, one static call per field.
 */
object TicketSearchResultsActivityInjector {
    /**
     * Both calls only assign one field each, so they may run in either order.
     */
    @JvmStatic
    fun injectTicketsService(instance: TicketSearchResultsActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: TicketSearchResultsActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

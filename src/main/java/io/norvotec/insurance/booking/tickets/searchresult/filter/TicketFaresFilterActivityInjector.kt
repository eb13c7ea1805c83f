package io.norvotec.insurance.booking.tickets.searchresult.filter

import app.flights.TicketsService

/**
 * Sets the fields of TicketFaresFilterActivity that DaggerAppComponent fills, one static call per field.
 */
object TicketFaresFilterActivityInjector {
    /**
     * Only the tickets service is set; each call overwrites the field.
     */
    @JvmStatic
    fun injectTicketsService(instance: TicketFaresFilterActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }
}

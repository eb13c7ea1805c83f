/*
 * Values of BookingTicket.status, from search through verification and booking to ticketing
 * outcome.
 */
package io.norvotec.insurance.net.model

enum class BookingTicketStatus {
    SEARCH,
    VERIFICATION,
    VERIFIED,
    BOOKING,
    TICKETING_SUCCESS,
    TICKETING_FAILED
}

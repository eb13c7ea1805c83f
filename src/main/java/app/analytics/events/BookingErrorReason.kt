/*
 * Maps each booking failure to the string sent as the event's reason parameter.
 */
package app.analytics.events

enum class BookingErrorReason(internal val paramValue : String) {
    PAYMENT_ERROR("payment_error"),
    PAYMENT_CANCELLED("payment_back_pressed"),
    SESSION_EXPIRED("session_expired"),
    TICKET_BOOKING_ERROR("ticket_booking_error")
}

package app.notification

import com.google.gson.annotations.SerializedName as c

/**
 * Screen a push payload asks to open; annotation values are its serialized names.
 */
enum class NotificationScreen {
    @c("FlightList")
    FLIGHT_LIST,

    @c("TripDetails")
    TRIP_DETAILS,

    @c("RateUs")
    RATE_US,

    @c("OfferRepresentation")
    OFFER_REPRESENTATION,

    @c("OfferPremium")
    OFFER_PREMIUM,

    @c("TicketSearch")
    TICKET_SEARCH,

    @c("TicketReferral")
    TICKET_REFERRAL,
}

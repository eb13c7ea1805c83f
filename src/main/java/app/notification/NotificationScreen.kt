/*
 * Screens a push payload can name, parsed by Gson from CamelCase JSON strings such as
 * "TripDetails". BaseNotification uses the value to choose the activity to open and, for some
 * screens, the MainActivity navigation item.
 */
package app.notification

import com.google.gson.annotations.SerializedName

enum class NotificationScreen {
    @SerializedName("FlightList")
    FLIGHT_LIST,

    @SerializedName("TripDetails")
    TRIP_DETAILS,

    @SerializedName("RateUs")
    RATE_US,

    @SerializedName("OfferRepresentation")
    OFFER_REPRESENTATION,

    @SerializedName("OfferPremium")
    OFFER_PREMIUM,

    @SerializedName("TicketSearch")
    TICKET_SEARCH,

    @SerializedName("TicketReferral")
    TICKET_REFERRAL,
}

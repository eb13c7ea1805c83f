/*
 * Lists the screens reported to analytics, each paired with the human-readable label that
 * trackScreen passes on to the tracker.
 */
package app.analytics.events

enum class ScreenName(val screenName: String) {
    FLIGHT_LIST("Flight list"),
    PROFILE_PREVIEW("Profile preview"),
    EDIT_PROFILE_INFO("Edit profile info"),
    EDIT_PAYMENT_METHOD("Edit payment method"),
    EDIT_PREFERENCES("Edit preferences"),
    TRIP_DETAILS("Trip details"),
    TERMS_AND_CONDITIONS("Terms and conditions"),
    TERMS_COMMUNITY_AGREEMENT("Terms Community agreement"),
    FIND_FLIGHT("Find flight"),
    CAMERA_SCAN("Camera scan"),
    FILE_SCAN("File scan"),
    MULTITRIP("Multitrip"),
    TICKET_SEARCH("Ticket Search"),
    OUTBOUND_FLIGHT("Outbound Flight"),
    RETURN_FLIGHT("Return Flight"),
    BOOKING_OVERVIEW("Booking Overview"),
    PASSENGER_INFO("Passenger Info"),
    /**
     * BOOKING_FARE_INFO reports "Fare Info" without a Booking prefix, and BOOKING_PAYMENT reports
     * just "Payment"; the tracker receives these labels, not the constant names.
     */
    BOOKING_FARE_INFO("Fare Info"),
    BOOKING_SCREEN("Booking Screen"),
    BOOKING_PAYMENT("Payment")

}

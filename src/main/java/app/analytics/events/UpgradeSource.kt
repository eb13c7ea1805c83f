/*
 * Identifies where a premium_opened event came from; toString returns the short label sent as
 * "via" instead of the constant name.
 */
package app.analytics.events

enum class UpgradeSource {
    FLIGHT_UPGRADE_BUTTON, TRIP_UPGRADE_BUTTON, PROFILE_UPGRADE_BUTTON, TERMS_ACCEPTED, NOTIFICATION;

    override fun toString(): String = when (this) {
        FLIGHT_UPGRADE_BUTTON -> "flight_button"
        TRIP_UPGRADE_BUTTON -> "trip_button"
        PROFILE_UPGRADE_BUTTON -> "profile"
        TERMS_ACCEPTED -> "terms_accepted"
        NOTIFICATION -> "notification"
    }
}

package selbevex

import android.content.SharedPreferences
import app.preferences.booleanPreference
import app.preferences.getString
import app.preferences.preference
import app.preferences.putBoolean
import app.preferences.putInt
import app.preferences.putLong
import app.preferences.putString
import com.google.gson.Gson
import io.norvotec.insurance.model.TicketPassenger

class FlightsSettings(
    preferences: SharedPreferences,
    gson: Gson
) {

    companion object {
        const val KEY_DEFAULT_COVERAGE_MINUTES = "io.norvotec.constant.insurance.DEFAULT_COVERAGE_MINUTES_KEY"
        const val KEY_LAST_GEOFENCE_TRIGGER_TIMESTAMP = "io.norvotec.constant.insurance.LAST_GEOFENCE_TRIGGER_TIMESTAMP"
        const val KEY_LAST_TRIGGERED_GEOFENCE_ID = "io.norvotec.constant.insurance.LAST_TRIGGERED_GEOFENCE_ID"
        const val KEY_LAST_TICKET_PASSENGER = "FlightsSettings.primaryTicketPassenger"
        const val KEY_IS_INSTALLED_FROM_USER_REFERRAL = "io.norvotec.constant.insurance.IS_INSTALLED_FROM_USER_REFERRAL"
        // whatsnew
        const val KEY_WHATS_NEW_COMPLETED = "FlightsSettings.whatsNewCompleted.2.2.0"

        /**
         * The stored key ends with a space; changing it would make saved onboarding state
         * unreadable.
         */
        const val KEY_ONBOARDING_COMPLETED = "io.norvotec.constant.insurance.ONBOARDING_3_COMPLETED_KEY "

        private const val KEY_INSTALLED_FROM_DUBAI_DEEP_LINK = "FlightsSettings.installedFromDubaiLink"
    }

    private val preferences: SharedPreferences = preferences

    /**
     * Defaults to 120 minutes when nothing has been saved.
     */
    val defaultCoverageMinutes: Int
        get() = preferences.getInt(KEY_DEFAULT_COVERAGE_MINUTES, 120)

    fun setDefaultCoverageMinutes(value: Int) {
        preferences.putInt(KEY_DEFAULT_COVERAGE_MINUTES, value)
    }

    /**
     * 0 means no geofence trigger has been recorded.
     */
    val lastGeofenceTriggerTimestamp: Long
        get() = preferences.getLong(KEY_LAST_GEOFENCE_TRIGGER_TIMESTAMP, 0L)

    fun setLastGeofenceTriggerTimestamp(timestamp: Long) {
        preferences.putLong(KEY_LAST_GEOFENCE_TRIGGER_TIMESTAMP, timestamp)
    }

    /**
     * Null until setLastTriggeredGeofenceId has been called.
     */
    val lastTriggeredGeofenceId: String?
        get() = preferences.getString(KEY_LAST_TRIGGERED_GEOFENCE_ID)

    fun setLastTriggeredGeofenceId(value: String) {
        preferences.putString(KEY_LAST_TRIGGERED_GEOFENCE_ID, value)
    }

    // Stored as JSON through Gson
    var lastPrimaryTicketPassenger by preferences.preference<TicketPassenger?>(
        KEY_LAST_TICKET_PASSENGER,
        { gson.fromJson(it, TicketPassenger::class.java) },
        { gson.toJson(it) }
    )

    var isOnboardingCompleted: Boolean
        get() = preferences.getBoolean(KEY_ONBOARDING_COMPLETED, false)
        set(value) {
            preferences.putBoolean(KEY_ONBOARDING_COMPLETED, value)
        }

    var isInstalledFromUserReferral: Boolean
        get() = preferences.getBoolean(KEY_IS_INSTALLED_FROM_USER_REFERRAL, false)
        set(value) {
            preferences.putBoolean(KEY_IS_INSTALLED_FROM_USER_REFERRAL, value)
        }

    /**
     * Nullable type from the delegate; false is returned when unset.
     */
    var whatsNewCompleted: Boolean? by preferences.booleanPreference(KEY_WHATS_NEW_COMPLETED, false)

    var isInstalledByDubaiLink: Boolean? by preferences.booleanPreference(KEY_INSTALLED_FROM_DUBAI_DEEP_LINK, false)
}

/*
 * Saves the lastCheckedAt time from the response to shared preferences as JSON, then reports
 * whether new unset trips exist.
 */
package app.flights

import io.norvotec.insurance.net.model.TripsCreatedSince

class TripsCreatedSinceHandler(private val manager: TripManager) :
    (TripsCreatedSince) -> Boolean
{
    override fun invoke(newTrips: TripsCreatedSince): Boolean {
        // apply() commits to memory at once and writes to disk in the background.
        manager.preferences.edit()
            .putString("io.norvotec.constant.net.SHARED_PREFS_KEY_TRIP_CREATED_SINCE_LAST_CHECKED_DATE", manager.gson.toJson(newTrips.lastCheckedAt)).apply()

        // A null hasNewUnsetTrips counts as false.
        return newTrips.hasNewUnsetTrips ?: false
    }
}

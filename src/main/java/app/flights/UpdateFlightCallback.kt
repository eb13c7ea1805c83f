/*
 * Passes an updated UserFlight straight to the flights service's updateFlight, instead of
 * refreshing all trips as the trip callbacks do.
 */
package app.flights

import io.norvotec.insurance.model.UserFlight

internal class UpdateFlightCallback (
    private val tripManager: TripManager
) : (UserFlight) -> Unit {
    fun onUserFlightUpdated(userFlight: UserFlight) {
        tripManager.flightsService.updateFlight(userFlight)
    }

    override fun invoke(userFlight: UserFlight) = onUserFlightUpdated(userFlight)
}

/*
 * Given the result of a trip creation, ignores it and asks the manager's flights service to
 * refresh trips.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

internal class CreateTripCallback(
    private val tripManager: TripManager
) : (TripUpdateResult) -> Unit {

    fun onTripCreated(it: TripUpdateResult) {
        tripManager.flightsService.refreshTrips()
    }

    override fun invoke(it: TripUpdateResult) = onTripCreated(it)

}

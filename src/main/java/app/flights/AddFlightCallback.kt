/*
 * Handles a flight being added to a trip by asking the manager's flights service to refresh trips.
 * The trip itself is not used.
 */
package app.flights

import io.norvotec.insurance.model.Trip

internal class AddFlightCallback (
    private val tripManager: TripManager
) : (Trip) -> Unit {
    fun onFlightAddedToTrip(trip: Trip) {
        tripManager.flightsService.refreshTrips()
    }

    override fun invoke(trip: Trip) = onFlightAddedToTrip(trip)
}

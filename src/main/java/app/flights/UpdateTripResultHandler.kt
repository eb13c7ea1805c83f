/*
 * After a trip update result arrives, clears that trip's cache entry and then asks the flights
 * service to reload trips.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

class UpdateTripResultHandler(private val manager: TripManager,
                              private val tripId : String) : (TripUpdateResult) -> Unit {

    override fun invoke(it: TripUpdateResult) {
        // The key is formatted as in TripUpdateMessageFormatter, so both point at the same entry.
        manager.clearTripCache(manager.tripKeyFormat.format(tripId))
        manager.flightsService.refreshTrips()
    }
}

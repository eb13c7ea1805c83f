/*
 * After a trip is cancelled, clears the cache entry keyed by the trip id in the manager's key
 * format, then refreshes trips.
 */
package app.flights

internal class CancelTripCallback(
    private val tripManager: TripManager,
    private val tripId: String
) : (Unit) -> Unit {

    fun onTripCancelled(it: Unit) {
        String
            .format(tripManager.tripKeyFormat, tripId)
            .also(tripManager::clearTripCache)

        tripManager.flightsService.refreshTrips()
    }

    override fun invoke(it: Unit) = onTripCancelled(it)

}

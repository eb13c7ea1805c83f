/*
 * After a trip is deleted, removes the cache entry whose key is the trip id in the manager's key
 * format, then refreshes trips.
 */
package app.flights

internal class DeleteTripCallback(
    private val tripManager: TripManager,
    private val tripId: String
) : (Unit) -> Unit {

    fun onTripDeleted(it: Unit) {
        String
            .format(tripManager.tripKeyFormat, tripId)
            .also(tripManager::clearTripCache)

        tripManager.flightsService.refreshTrips()
    }

    override fun invoke(it: Unit) = onTripDeleted(it)

}

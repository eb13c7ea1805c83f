/*
 * Result handler that ignores the result and asks the flights service to refresh trips.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

class TripUpdateRefresher(private val manager: TripManager) : (TripUpdateResult) -> Unit
{
    override fun invoke(it: TripUpdateResult) {
        manager.flightsService.refreshTrips()
    }
}

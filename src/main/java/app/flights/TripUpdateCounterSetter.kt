/*
 * Result handler that ignores the result and stores a trip count in the users service.
 */
package app.flights

import io.norvotec.insurance.net.model.TripUpdateResult

class TripUpdateCounterSetter(private val count: Int?,
                              private val manager: TripManager) : (TripUpdateResult) -> Unit
{
    override fun invoke(it: TripUpdateResult) {
        // A null count skips setTripCount entirely.
        count?.let {
            manager.usersService.setTripCount(it)
        }
    }
}

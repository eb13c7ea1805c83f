/*
 * Result handler that ignores the multi-trip result and stores a trip count in the users service.
 */
package app.flights

import io.norvotec.insurance.net.model.UpdateMultipleTripsResult

class UpdateMultipleTripsCounterSetter(private val count: Int?,
                                       private val manager: TripManager) : (UpdateMultipleTripsResult) -> Unit
{
    override fun invoke(it: UpdateMultipleTripsResult) {
        // A null count skips setTripCount, so the stored count is not touched.
        count?.let {
            manager.usersService.setTripCount(it)
        }
    }
}

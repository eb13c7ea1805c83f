/*
 * Wraps a TripApi call that updates the displayed trips for a list of trip ids, sending the UNSET
 * protection status.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.UserId
import retrofit2.Call

class RemoveTripsRequest(private val userId: UserId,
                         private val tripIds: List<String>) : (TripApi) -> Call<Unit> {

    override fun invoke(request: TripApi): Call<Unit> {
        // Device id and user id both come from userId; tripIds is forwarded as given, even when it
        // is empty.
        return request.updateDisplayedTrips(userId.deviceId, userId.id, ProtectionStatus.UNSET, tripIds)
    }
}

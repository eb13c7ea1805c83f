/*
 * Builds the TripApi call that sends one UpdateMultipleTripsModel for a user and yields an
 * UpdateMultipleTripsResult.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.UpdateMultipleTripsModel
import io.norvotec.insurance.net.model.UpdateMultipleTripsResult
import retrofit2.Call

class UpdateMultipleTripsRequest(private val userId: UserId,
                                 private val model: UpdateMultipleTripsModel
) : (TripApi) -> Call<UpdateMultipleTripsResult>
{
    override fun invoke(request: TripApi): Call<UpdateMultipleTripsResult> {
        // Device id and user id both come from userId; the model is forwarded unchanged.
        return request.updateMultipleTrips(userId.deviceId, userId.id, model)
    }
}

/*
 * Builds the TripApi call that sends an UpdateTripModel for one trip of a user and yields a
 * TripUpdateResult.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.net.model.UpdateTripModel
import retrofit2.Call

class UpdateTripModelRequest(private val userId: UserId,
                             private val tripId : String,
                             private val model : UpdateTripModel) : (TripApi) -> Call<TripUpdateResult> {

    override fun invoke(request: TripApi): Call<TripUpdateResult> {
        // Device id and user id both come from userId; tripId and the model are forwarded
        // unchanged.
        return request.updateTrip(userId.deviceId, userId.id, tripId, model)
    }
}

/*
 * Builds a TripApi call that sets one representation on a single trip by packing the type and
 * value strings into a RequestRepresentation.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.RequestRepresentation
import retrofit2.Call

class TripRequestCall(private val userId: UserId,
                      private val tripId : String,
                      private val representationType: String,
                      private val representationValue: String) : (TripApi) -> Call<Unit> {

    override fun invoke(request: TripApi): Call<Unit> {
        // The Call's body is Unit, so the caller learns only whether the request succeeded or
        // failed.
        return request.updateTripRepresentation(userId.deviceId, userId.id, tripId,
                RequestRepresentation(representationType, representationValue))
    }
}

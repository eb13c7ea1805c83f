/*
 * Builds the TripApi deleteTrip call for one trip. It passes the user's device id as the
 * installation id, the user's id and the trip id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import retrofit2.Call

internal class CancelTripRequest(
    private val userId: UserId,
    private val tripId: String
): (TripApi) -> Call<Unit> {
    override fun invoke(request: TripApi): Call<Unit> =
        request.deleteTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )
}

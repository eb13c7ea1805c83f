/*
 * Builds the TripApi getTrip call for a single trip id. It passes the user's device id as the
 * installation id and the user's id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserId
import retrofit2.Call

internal class FetchTripRequest(
    private val userId: UserId,
    private val tripId: String
) : (TripApi) -> Call<Trip> {
    override fun invoke(request: TripApi): Call<Trip> =
        request.getTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )
}

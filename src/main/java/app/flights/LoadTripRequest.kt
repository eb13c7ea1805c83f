/*
 * Builds a TripApi getTrip call for one trip id, with the same three arguments FetchTripRequest
 * passes: device id, user id and trip id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserId
import retrofit2.Call

internal class LoadTripRequest(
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

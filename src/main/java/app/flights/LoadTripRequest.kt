package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserId
import retrofit2.Call as b_2

/**
 * Makes the same getTrip call as FetchTripRequest.
 */
internal class LoadTripRequest(
    private val userId: UserId,
    private val tripId: String
) : (TripApi) -> b_2<Trip> {
    override fun invoke(request: TripApi): b_2<Trip> =
        request.getTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )
}

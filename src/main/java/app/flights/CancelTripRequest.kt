package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import retrofit2.Call as b_2

/**
 * Builds the call for cancelling a trip; it calls deleteTrip on the API.
 */
internal class CancelTripRequest(
    private val userId: UserId,
    private val tripId: String
): (TripApi) -> b_2<Unit> {
    override fun invoke(request: TripApi): b_2<Unit> =
        request.deleteTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )
}

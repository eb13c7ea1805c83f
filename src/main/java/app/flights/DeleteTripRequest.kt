package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import kh.b_2

/**
 * Builds the call for deleting a trip; it calls archiveTrip on the API.
 */
internal class DeleteTripRequest(
    private val userId: UserId,
    private val tripId: String
): (TripApi) -> b_2<Unit> {
    override fun invoke(request: TripApi): b_2<Unit> =
        request.archiveTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )
}

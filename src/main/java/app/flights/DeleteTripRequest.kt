package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import retrofit2.Call as b_2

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

    /**
     * Despite the name, this request links tripId to previousTripId rather than deleting it.
     */
    class PreviousTripLink(private val userId: UserId,
                           private val tripId: String,
                           private val previousTripId: String) : (TripApi) -> b_2<TripUpdateResult> {
        override fun invoke(request: TripApi): b_2<TripUpdateResult> {
            // Device id goes before user id, as in the other trip calls.
            return request.linkPreviousTrip(userId.deviceId, userId.id, tripId, previousTripId)
        }
    }
}

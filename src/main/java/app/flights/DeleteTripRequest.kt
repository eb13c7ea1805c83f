/*
 * Builds TripApi calls for one user and trip. The outer class calls archiveTrip, and the nested
 * PreviousTripLink calls linkPreviousTrip with a second trip id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import retrofit2.Call

internal class DeleteTripRequest(
    private val userId: UserId,
    private val tripId: String
): (TripApi) -> Call<Unit> {
    override fun invoke(request: TripApi): Call<Unit> =
        request.archiveTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId
        )

    /**
     * Yields a TripUpdateResult call, unlike the outer class's Unit call. Arguments go
     * positionally as device id, user id, trip id, then previous trip id.
     */
    class PreviousTripLink(private val userId: UserId,
                           private val tripId: String,
                           private val previousTripId: String) : (TripApi) -> Call<TripUpdateResult> {
        override fun invoke(request: TripApi): Call<TripUpdateResult> {
            return request.linkPreviousTrip(userId.deviceId, userId.id, tripId, previousTripId)
        }
    }
}

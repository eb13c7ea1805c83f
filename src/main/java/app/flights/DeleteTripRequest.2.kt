package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import http.ApiCall

/**
 * Despite the name, this request links tripId to previousTripId rather than deleting it.
 */
class DeleteTripRequest(private val userId: UserId,
                        private val tripId: String,
                        private val previousTripId: String) : (TripApi) -> ApiCall<TripUpdateResult> {

    override fun invoke(request: TripApi): ApiCall<TripUpdateResult> {
        // Device id goes before user id, as in the other trip calls.
        return request.linkPreviousTrip(userId.deviceId, userId.id, tripId, previousTripId)
    }
}

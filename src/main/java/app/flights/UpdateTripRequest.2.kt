package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import http.ApiCall

/**
 * Builds the call that links tripId after afterTripId for this user and device.
 */
class UpdateTripRequest(private val userId: UserId,
                        private val tripId : String,
                        private val afterTripId : String) : (TripApi) -> ApiCall<TripUpdateResult> {

    override fun invoke(request: TripApi): ApiCall<TripUpdateResult> {
        // Device id goes before user id, as in the other trip calls.
        return request.linkAfterTrip(userId.deviceId, userId.id, tripId, afterTripId)
    }
}

package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.net.model.UpdateTripModel
import kh.b_2

/**
 * Builds the call that updates a trip's details by trip id.
 */
internal class UpdateTripRequest(
    private val userId: UserId,
    private val tripId: String,
    private val model: UpdateTripModel
): (TripApi) -> b_2<TripUpdateResult> {
    /**
     * Sends the device id as installation id and the account id as user id.
     */
    override fun invoke(request: TripApi): b_2<TripUpdateResult> =
        request.updateTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId,
            tripUpdateModel = model
        )
}

/*
 * Builds the TripApi updateTripFlight call that changes one flight inside one trip, identified by
 * trip id and flight id. It sends the stored UpdateUserFlightModel along with the user's device id
 * and id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.UpdateUserFlightModel
import retrofit2.Call

internal class UpdateFlightRequest(
    private val userId: UserId,
    private val tripId: String,
    private val flightId: String,
    private val model: UpdateUserFlightModel
): (TripApi) -> Call<UserFlight> {
    override fun invoke(request: TripApi): Call<UserFlight> =
        request.updateTripFlight(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId,
            flightId = flightId,
            updateModel = model
        )
}

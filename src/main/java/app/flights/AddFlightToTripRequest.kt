/*
 * Builds the TripApi call that adds a flight to a trip. It passes the user's device id as the
 * installation id, the user's id, the trip id and the stored model.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.AddFlightToTripModel
import retrofit2.Call

internal class AddFlightToTripRequest(
    private val userId: UserId,
    private val tripId: String,
    private val model: AddFlightToTripModel
): (TripApi) -> Call<Trip> {
    /**
     * Each invocation asks the given TripApi again with the same stored values.
     */
    override fun invoke(request: TripApi): Call<Trip> =
        request.addFlightToTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId,
            addToTripModel = model
        )
}

/*
 * Builds TripApi calls for changing one trip. The outer class sends the stored UpdateTripModel
 * through updateTrip, and the nested AfterTripLink calls linkAfterTrip to link another trip by its
 * id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.net.model.UpdateTripModel
import retrofit2.Call

internal class UpdateTripRequest(
    private val userId: UserId,
    private val tripId: String,
    private val model: UpdateTripModel
): (TripApi) -> Call<TripUpdateResult> {
    override fun invoke(request: TripApi): Call<TripUpdateResult> =
        request.updateTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            tripId = tripId,
            tripUpdateModel = model
        )

    /**
     * Arguments go positionally as device id, user id, trip id, then after-trip id. Like the outer
     * class, it yields a TripUpdateResult call.
     */
    class AfterTripLink(private val userId: UserId,
                        private val tripId : String,
                        private val afterTripId : String) : (TripApi) -> Call<TripUpdateResult> {
        override fun invoke(request: TripApi): Call<TripUpdateResult> {
            return request.linkAfterTrip(userId.deviceId, userId.id, tripId, afterTripId)
        }
    }
}

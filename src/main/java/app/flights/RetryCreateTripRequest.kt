/*
 * Builds the same createTrip call as CreateTripRequest. It sends the stored CreateTripModel with
 * the user's device id as the installation id and the user's id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.CreateTripModel
import io.norvotec.insurance.net.model.TripUpdateResult
import retrofit2.Call

internal class RetryCreateTripRequest(
    private val userId: UserId,
    private val model: CreateTripModel
) : (TripApi) -> Call<TripUpdateResult> {
    override fun invoke(request: TripApi): Call<TripUpdateResult> =
        request.createTrip(
            installationId = userId.deviceId,
            userId = userId.id,
            model = model
        )
}

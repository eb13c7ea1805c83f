/*
 * Builds the TripApi getUserTrips call that lists trip summaries for a user. It always passes
 * ProtectionStatus.UNSET as the status, alongside the device id and user id.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.TripSummary
import io.norvotec.insurance.model.UserId
import retrofit2.Call
import java.util.ArrayList

internal class TripSummariesRequest(
    private val userId: UserId
) : (TripApi) -> Call<ArrayList<TripSummary>> {
    override fun invoke(request: TripApi): Call<ArrayList<TripSummary>> =
        request.getUserTrips(
            installationId = userId.deviceId,
            userId = userId.id,
            status = ProtectionStatus.UNSET
        )
}

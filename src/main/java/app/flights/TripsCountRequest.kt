/*
 * Builds the TripApi getTripsCount call for a user, always with ProtectionStatus.UNSET as the
 * status. Its TripsCount result fits TripsCountMapper's input.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripsCount
import retrofit2.Call

internal class TripsCountRequest(
    private val userId: UserId
) : (TripApi) -> Call<TripsCount> {
    override fun invoke(request: TripApi): Call<TripsCount> =
        request.getTripsCount(
            installationId = userId.deviceId,
            userId = userId.id,
            status = ProtectionStatus.UNSET
        )
}

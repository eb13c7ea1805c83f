package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripsCount
import retrofit2.Call as b_2

/**
 * Counts the user's trips; status UNSET is sent as the protection status filter.
 */
internal class TripsCountRequest(
    private val userId: UserId
) : (TripApi) -> b_2<TripsCount> {
    override fun invoke(request: TripApi): b_2<TripsCount> =
        request.getTripsCount(
            installationId = userId.deviceId,
            userId = userId.id,
            status = ProtectionStatus.UNSET
        )
}

/*
 * Builds the TripApi query for UNSET-status trips created since a given time. The time is read
 * from a shared Ref.ObjectRef when the query is built.
 */
package app.flights

import app.api.TripApi
import io.norvotec.insurance.model.GmtTime
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.UserId
import io.norvotec.insurance.net.model.TripsCreatedSince
import retrofit2.Call
import kotlin.jvm.internal.Ref

class TripsCreatedSinceRequest(private val userId: UserId,
                               private val gmtTime: Ref.ObjectRef<GmtTime?>)
    : (TripApi) -> Call<TripsCreatedSince>
{
    override fun invoke(request: TripApi): Call<TripsCreatedSince> {
        // Because the Ref is read here rather than in the constructor, later writes to it change
        // the query; a null element falls back to GmtTime(0L).
        return request.getTripsCreatedSince(userId.deviceId, userId.id, ProtectionStatus.UNSET, gmtTime.element ?: GmtTime(0L))
    }
}

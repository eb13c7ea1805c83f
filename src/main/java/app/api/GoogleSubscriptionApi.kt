package app.api

import io.norvotec.insurance.net.model.PurchaseInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The purchase details go to the server under the given user, and the response body is decoded as
 * Unit.
 */
interface GoogleSubscriptionApi {
    @POST("users/{userId}/google/subscriptions")
    fun addGoogleSubscription(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body purchaseInfo: PurchaseInfo
    ): Call<Unit>
}

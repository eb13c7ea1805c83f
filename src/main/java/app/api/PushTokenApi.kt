/*
 * Sends a user's push notification token with a PUT to the fcm path under that user; the response
 * body is read as Unit.
 */
package app.api

import io.norvotec.insurance.net.model.AddPushNotificationTokenRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

interface PushTokenApi {

    @PUT("users/{userId}/fcm")
    fun updatePushToken(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body addTokenRequest: AddPushNotificationTokenRequest
    ): Call<Unit>

}

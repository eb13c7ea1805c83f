/*
 * Declares Retrofit endpoints for a user account: create, read and update the user, send feedback,
 * set an A/B test cohort, read a credit amount, log in with Firebase, send an installation id and
 * log out. Every call except createUser sends the Authorization header and names the user in the
 * path.
 */
package app.api

import io.norvotec.insurance.model.User
import io.norvotec.insurance.net.model.SendInstallationIdModel
import io.norvotec.insurance.net.model.SendInstallationIdResponse
import io.norvotec.insurance.net.model.SetUserAbTestCohortModel
import io.norvotec.insurance.net.model.UserAgencyCreditAmount
import io.norvotec.insurance.net.model.UserFeedback
import io.norvotec.insurance.net.model.UserLoginWithFirebase
import io.norvotec.insurance.net.model.UserUpdateModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface UserApi {

    /**
     * A bare POST with no header, path value or body. It returns the new User, and it is the only
     * call here that needs no existing user id.
     */
    @POST("users")
    fun createUser(): Call<User>

    @GET("users/{userId}")
    fun getUser(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String
    ): Call<User>

    @PUT("users/{userId}")
    fun updateUser(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body updateModel: UserUpdateModel,
    ): Call<Unit>

    @PUT("users/{userId}/feedback")
    fun sendUserFeedback(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body feedback: UserFeedback
    ): Call<Unit>

    @PUT("users/{userId}/ab-test-cohort")
    fun setUserAbTestCohort(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body abTestCohort: SetUserAbTestCohortModel
    ): Call<Unit>

    @GET("users/{userId}/credit-amount")
    fun getUserCreditAmount(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String
    ): Call<UserAgencyCreditAmount>

    /**
     * Like getUser, this decodes a full User, while updateUser returns no body.
     */
    @PUT("users/{userId}/login/firebase")
    fun loginWithFirebase(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body loginWithFirebase: UserLoginWithFirebase
    ): Call<User>

    /**
     * The installation id travels in the body inside SendInstallationIdModel, while the header
     * value is passed separately as deviceId.
     */
    @PUT("users/{userId}/installation-id")
    fun sendInstallationId(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body installationId: SendInstallationIdModel,
    ): Call<SendInstallationIdResponse>

    @POST("users/{userId}/logout")
    fun logoutUser(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
    ): Call<Unit>
}

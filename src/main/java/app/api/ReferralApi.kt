/*
 * Declares Retrofit endpoints for referrals: registering a referral for a user, fetching a user's
 * links for a campaign, recording a referral agency and creating a campaign. The user-scoped calls
 * send the Authorization header and put the user id in the path.
 */
package app.api

import io.norvotec.insurance.net.model.CampaignModel
import io.norvotec.insurance.net.model.ReferralAgencyModel
import io.norvotec.insurance.net.model.RegisterReferralData
import io.norvotec.insurance.net.model.SetUserReferralResponse
import io.norvotec.insurance.net.model.UserReferralCampaign
import io.norvotec.insurance.net.model.UserReferralLinks
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ReferralApi {
    @PUT("users/{userId}/referral")
    fun setUserReferral(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body registerReferralData: RegisterReferralData
    ): Call<SetUserReferralResponse>

    /**
     * Retrofit's string conversion turns the campaign value into query text.
     */
    @GET("users/{userId}/referral-links")
    fun getReferralLinks(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Query("campaign") campaign: UserReferralCampaign,
    ): Call<UserReferralLinks>

    @PUT("users/{userId}/referral-agency")
    fun setReferralAgency(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body agencyReferral: ReferralAgencyModel,
    ): Call<Unit>

    /**
     * Unlike the other three calls, this one takes no Authorization header and no user id.
     */
    @PUT("campaigns")
    fun createCampaign(
        @Body campaignModel: CampaignModel,
    ): Call<Unit>

}

/*
 * Holds three ticket endpoints: location autocomplete from a typed string, a fare search posted as
 * a TicketSearchRequest, and a fare verification that returns a TicketFare. All three send the
 * Authorization header, and none is scoped to a user id.
 */
package app.api

import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketSearchRequest
import io.norvotec.insurance.net.model.LocationAutoCompleteResponse
import io.norvotec.insurance.net.model.TicketFareSearchResponse
import io.norvotec.insurance.net.model.TicketFareVerificationRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TicketApi {

    /**
     * Retrofit URL-encodes searchString, so spaces and reserved characters in typed text reach the
     * server encoded.
     */
    @GET("tickets/locations")
    fun searchLocations(
        @Header("Authorization") deviceId: String,
        @Query("searchString") searchString: String,
    ): Call<LocationAutoCompleteResponse>

    @POST("tickets/fares/search")
    fun searchTicketFares(
        @Header("Authorization") deviceId: String,
        @Body request: TicketSearchRequest
    ): Call<TicketFareSearchResponse>

    @POST("tickets/fares/verification")
    fun verifyTicketFare(
        @Header("Authorization") deviceId: String,
        @Body request: TicketFareVerificationRequest
    ): Call<TicketFare>
}

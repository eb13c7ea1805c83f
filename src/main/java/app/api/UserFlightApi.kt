/*
 * Declares three paged reads of a user's flights, each returning a Page that wraps a list of
 * UserFlight. They fetch the current flights limited by pageSize, a numbered page, or a page
 * located by a flightId in the path.
 */
package app.api

import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.net.model.Page
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface UserFlightApi {

    @GET("users/{userId}/flights/current")
    fun getCurrentUserFlights(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Query("pageSize") pageSize: Int,
    ): Call<Page<List<UserFlight>>>

    /**
     * The pageSize argument goes out under the query name size, not pageSize as in the other two
     * calls.
     */
    @GET("users/{userId}/flights")
    fun getUserFlights(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Query("page") page: Int,
        @Query("size") pageSize: Int,
    ): Call<Page<List<UserFlight>>>

    @GET("users/{userId}/flights/page/{flightId}")
    fun getUserFlightsPage(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("flightId") flightId: String,
        @Query("pageSize") pageSize: Int,
    ): Call<Page<List<UserFlight>>>

}

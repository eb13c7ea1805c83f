/*
 * Declares Retrofit endpoints for a user's trips, all under users/{userId}/trips with the
 * Authorization header. They create, update (one or many), delete, archive and read trips; add or
 * change flights in a trip; list, count and mark trips displayed for a ProtectionStatus; and link
 * a trip to one before or after it. Each method only builds a Call, and the request goes out when
 * that Call runs. Retrofit URL-encodes path values, so an id that contains a slash stays a single
 * segment.
 */
package app.api

import io.norvotec.insurance.model.GmtTime
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.TripSummary
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.net.model.AddFlightToTripModel
import io.norvotec.insurance.net.model.CreateTripModel
import io.norvotec.insurance.net.model.RequestRepresentation
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.net.model.TripsCount
import io.norvotec.insurance.net.model.TripsCreatedSince
import io.norvotec.insurance.net.model.UpdateMultipleTripsModel
import io.norvotec.insurance.net.model.UpdateMultipleTripsResult
import io.norvotec.insurance.net.model.UpdateTripModel
import io.norvotec.insurance.net.model.UpdateUserFlightModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TripApi {

    /**
     * Here the Authorization value is named installationId, and elsewhere deviceId, but every
     * method puts it into the same header.
     */
    @POST("users/{userId}/trips")
    fun createTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Body model: CreateTripModel,
    ): Call<TripUpdateResult>

    @PUT("users/{userId}/trips/{tripId}")
    fun updateTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Body tripUpdateModel: UpdateTripModel,
    ): Call<TripUpdateResult>

    /**
     * This uses the same collection path as createTrip and getUserTrips and is told apart from
     * them only by the PUT method.
     */
    @PUT("users/{userId}/trips")
    fun updateMultipleTrips(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body updateMultipleTripsModel: UpdateMultipleTripsModel,
    ): Call<UpdateMultipleTripsResult>

    @PUT("users/{userId}/trips/{tripId}/representation")
    fun updateTripRepresentation(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Body request: RequestRepresentation
    ): Call<Unit>

    @DELETE("users/{userId}/trips/{tripId}")
    fun deleteTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
    ): Call<Unit>

    /**
     * The response is decoded into an ArrayList of TripSummary, not into full Trip objects.
     */
    @GET("users/{userId}/trips")
    fun getUserTrips(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Query("status") status: ProtectionStatus,
    ): Call<ArrayList<TripSummary>>

    /**
     * The flightId argument fills the {userFlightId} segment. This call returns only the updated
     * UserFlight, while addFlightToTrip returns the whole Trip.
     */
    @PUT("users/{userId}/trips/{tripId}/flights/{userFlightId}")
    fun updateTripFlight(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Path("userFlightId") flightId: String,
        @Body updateModel: UpdateUserFlightModel,
    ): Call<UserFlight>

    @POST("users/{userId}/trips/{tripId}/flights")
    fun addFlightToTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Body addToTripModel: AddFlightToTripModel,
    ): Call<Trip>

    @GET("users/{userId}/trips/{tripId}")
    fun getTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String
    ): Call<Trip>

    /**
     * The literal displayed segment sits where updateTrip puts a tripId, so the two PUT URLs
     * differ only in that text. Status goes in the query and the trip ids go in the body as a
     * list.
     */
    @PUT("users/{userId}/trips/displayed")
    fun updateDisplayedTrips(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Query("status") status: ProtectionStatus,
        @Body tripIds: List<String>
    ): Call<Unit>

    /**
     * The count and created segments also occupy the tripId position of getTrip's GET path.
     */
    @GET("users/{userId}/trips/count")
    fun getTripsCount(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Query("status") status: ProtectionStatus
    ): Call<TripsCount>

    /**
     * The after value is a GmtTime, so its query text comes from Retrofit's string conversion of
     * that type.
     */
    @GET("users/{userId}/trips/created")
    fun getTripsCreatedSince(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Query("status") status: ProtectionStatus,
        @Query("after") after: GmtTime
    ): Call<TripsCreatedSince>

    @POST("users/{userId}/trips/{tripId}/archived")
    fun archiveTrip(
        @Header("Authorization") installationId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
    ): Call<Unit>

    /**
     * The previous and after links differ only in their literal segment; both name a second trip
     * of the same user and return a TripUpdateResult.
     */
    @POST("users/{userId}/trips/{tripId}/previous/{previousTripId}")
    fun linkPreviousTrip(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Path("previousTripId") previousTripId: String,
    ): Call<TripUpdateResult>

    @POST("users/{userId}/trips/{tripId}/after/{afterTripId}")
    fun linkAfterTrip(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("tripId") tripId: String,
        @Path("afterTripId") afterTripId: String,
    ): Call<TripUpdateResult>
}

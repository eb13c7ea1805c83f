/*
 * Fetches re-engagement geofences. Longitude, latitude and size are nullable, and Retrofit leaves
 * any null one out of the query string.
 */
package app.api

import io.norvotec.insurance.model.ReengagementGeofence
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface GeofenceApi {
    @GET("reengagement/geofence")
    fun getGeofences(
        @Header("Authorization") deviceId: String,
        @Query("longitude") longitude: Double?,
        @Query("latitude") latitude: Double?,
        @Query("size") size: Int?,
    ): Call<List<ReengagementGeofence>>

}

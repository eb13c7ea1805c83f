/*
 * Holds two calendar endpoints. One posts a list of events under a user and decodes a
 * PostCalendarEventsResponse; the other reads the prescreen configuration and takes no user id.
 */
package app.api

import io.norvotec.insurance.model.CalendarConfig
import io.norvotec.insurance.model.CalendarEvent
import io.norvotec.insurance.net.model.PostCalendarEventsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface CalendarApi {

    @POST("calendar/users/{userId}/events")
    fun postCalendarEvents(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body events: List<CalendarEvent>,
    ): Call<PostCalendarEventsResponse>

    @GET("calendar/prescreen/config")
    fun getCalendarConfig(
        @Header("Authorization") deviceId: String
    ): Call<CalendarConfig>

}

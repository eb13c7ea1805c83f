/*
 * Declares Retrofit endpoints for a user's bookings: creating a booking or a credit booking from
 * the same request body, adding a payment to an existing booking, and reading one booking back.
 * Every call sends the Authorization header and puts the user id in the path. Nothing is sent
 * until the returned Call is executed or enqueued.
 */
package app.api

import io.norvotec.insurance.net.model.Booking
import io.norvotec.insurance.net.model.BookingPayment
import io.norvotec.insurance.net.model.CreateBookingRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface BookingApi {

    @POST("users/{userId}/bookings")
    fun createBooking(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body body: CreateBookingRequest,
    ): Call<Booking>

    /**
     * Takes the same body as createBooking but posts to the credit subpath, and no body is decoded
     * from the response.
     */
    @POST("users/{userId}/bookings/credit")
    fun createCreditBooking(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Body body: CreateBookingRequest,
    ): Call<Unit>

    @PUT("users/{userId}/bookings/{bookingId}/payments")
    fun createBookingPayment(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("bookingId") bookingId: String,
    ): Call<BookingPayment>

    @GET("users/{userId}/bookings/{bookingId}")
    fun getBooking(
        @Header("Authorization") deviceId: String,
        @Path("userId") userId: String,
        @Path("bookingId") bookingId: String,
    ): Call<Booking>
}

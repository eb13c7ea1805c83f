package app.flights

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.api.BookingApi
import app.api.BoricaPaymentApi
import app.api.TicketApi
import app.net.ApiClient
import app.net.CacheAwareApiService
import app.push.PushApiConfiguration
import app.push.PushTokenManager
import backend.BackendStandIn
import cache.ModelCache
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import io.norvotec.insurance.model.*
import io.norvotec.insurance.net.model.*
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.concurrent.atomic.AtomicReference
import net.gardanex.ApiError
import net.gardanex.NotFoundError
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkcore.SdkConfig
import selbevex.FlightsSettings

/**
 * The app's client and services against the backend stand-in, with the base URL set through the
 * insurance.api.baseUrl property that SdkConfig.DEFAULT reads.
 */
@RunWith(RobolectricTestRunner::class)
class BackendServicesTest {

    /**
     * A real activity set up through Robolectric; it supplies the context, application, fragment
     * manager and shared preferences that the services need.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Rebuilt in setUp before every test, so no test sees another's client, cache or signed-in
     * user.
     */
    private lateinit var client: ApiClient
    private lateinit var cache: ModelCache
    private lateinit var users: UserRepository

    /** Errors of the ticket search as the net layer reports them. */
    private class Tickets(client: ApiClient, cache: ModelCache) : CacheAwareApiService<TicketApi>(TicketApi::class, client, cache) {
        /**
         * Wraps the ticket search in the service's request/executeRequest path, so a failed answer
         * reaches onError as an ApiError rather than as a raw response. The tests return true from
         * that handler after recording the error.
         */
        fun search(deviceId: String, body: TicketSearchRequest, onError: (ApiError) -> Boolean) =
            executeRequest(request({ searchTicketFares(deviceId, body) }, null, onError))
    }

    @Before
    fun setUp() {
        // Set before the client is built below, because the client takes its config from
        // SdkConfig.DEFAULT.
        System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        BackendStandIn.reset()
        // The adapters FlightsApplication.configureGson registers for these types.
        val gson = GsonBuilder()
            .registerTypeAdapter(DayMonthYear::class.java, JsonSerializer<DayMonthYear> { s, _, _ -> JsonPrimitive(s.toString()) })
            .registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate> { s, _, _ -> JsonPrimitive(s.toString()) })
            .registerTypeAdapter(LocalDate::class.java, JsonDeserializer { j, _, _ -> LocalDate.parse(j.asString) })
            .registerTypeAdapter(LocalDateTime::class.java, JsonDeserializer { j, _, _ -> LocalDateTime.parse(j.asString) })
            .registerTypeAdapter(LocalTime::class.java, JsonDeserializer { j, _, _ -> LocalTime.parse(j.asString) })
            .registerTypeAdapter(GmtTime::class.java, JsonDeserializer { j, _, _ -> GmtTime.parse(j.asString) })
        // The client uses the Gson built above, so requests and answers use the same date and time
        // formats as the app.
        client = ApiClient.ClientBuilder(activity.application, gson).withConfig(SdkConfig.DEFAULT.defaultHttpClientConfig).build()
        // The cache shares the client's Gson, so cached models are read back with the same
        // adapters.
        cache = ModelCache(activity, client.gson)
        // Push configuration for the token manager. It reuses the test client, and requestToken
        // hands back no Call.
        val push = object : PushApiConfiguration {
            override val config = client
            override fun requestToken(token: String?): retrofit2.Call<Unit>? = null
        }
        // Mode 0 is Context.MODE_PRIVATE.
        val settings = FlightsSettings(activity.getSharedPreferences("settings", 0), client.gson)
        users = UserRepository(PushTokenManager(activity, push), settings, client, cache)
    }

    /**
     * Starts the operation with a callback that stores its result in an AtomicReference, then
     * polls up to 1000 times. On each round it idles the main looper, so results posted to the
     * main thread get delivered, and sleeps 10 ms. That gives roughly ten seconds before the test
     * fails.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val box = AtomicReference<T>()
        start { box.set(it) }
        repeat(1000) {
            box.get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("No answer from the stand-in")
    }

    private fun register(): UserId = await<UserRepository.RegisterUserOnceSuccess> { users.registerUserOnce(activity, it, null) }.userId

    /**
     * Builds a fresh TripManager, with its own FlightsCache, around the shared user repository,
     * client and cache on each call.
     */
    private fun trips() = TripManager(activity, users, FlightsCache(users, client, cache), client, cache)

    /**
     * plusDays moves across month and year ends, so the last day of a month gives day 1 of the
     * next.
     */
    private fun tomorrow() = LocalDate.now().plusDays(1).let { DayMonthYear(it.dayOfMonth, it.monthValue, it.year) }

    @Test
    fun registersUserAndLoadsIt() {
        val id = register()
        val user = await<User> { users.loadUser(activity, it, null, dontCache = true) }

        assertEquals(id.id, user.id)
        assertEquals(id.deviceId, BackendStandIn.store.users.getValue(id.id).deviceId)
        assertEquals(id, users.getUserId())
    }

    @Test
    fun createsTripByFlightNumberAndFetchesIt() {
        register()
        val trips = trips()
        val created = await<TripUpdateResult> { trips.createTrip(tomorrow(), "FB471", activity, activity.supportFragmentManager, it) { false } }
        // The !! fails the test if the result carries no trip.
        val tripId = created.userTrip!!.id
        val loaded = await<Trip> { trips.loadTrip(tripId, activity, it) { false } }

        assertEquals(tripId, loaded.id)
        assertTrue(BackendStandIn.store.trips.containsKey(tripId))
    }

    @Test
    fun unknownFlightNumberIsNotFound() {
        register()
        // The success callback does nothing; the error handler hands the error to await and
        // returns true.
        val error = await<ApiError> { done ->
            trips().createTrip(tomorrow(), "ZZ9999", activity, activity.supportFragmentManager, { }) { done(it); true }
        }

        // The cast fails the test if the error is not a response error.
        assertEquals(404, (error as ApiError.ResponseError).code)
        assertTrue(error.type is NotFoundError)
    }

    @Test
    fun geofencesAreTheNearestToTheDevice() {
        register()
        // A device at Frankfurt gets Frankfurt's airport first.
        val nearest = await<List<ReengagementGeofence>> { GeofenceService(users, client, cache).fetchGeofences(50.04, 8.56, it) }
        assertEquals(50.0379, nearest.first().latitude, 0.0)
    }

    /**
     * One adult in economy, one segment three days from now, with both endpoints given as airport
     * codes.
     */
    private fun search(from: String, to: String) = TicketSearchRequest(
        TicketSearchOptions(TicketCabinClass.ECONOMY),
        arrayListOf(TicketSearchPassengers(1, TicketPassengerType.ADULT)),
        arrayListOf(TicketSearchSegment(TicketSearchLocation(from, TicketSearchLocationType.AIRPORT), TicketSearchLocation(to, TicketSearchLocationType.AIRPORT), LocalDate.now().plusDays(3)))
    )

    @Test
    fun searchWithoutFlightsIsRejectedWithItsErrorCode() {
        val id = register()
        val error = await<ApiError> { done -> Tickets(client, cache).search(id.deviceId, search("VAR", "JFK")) { done(it); true } }

        assertEquals(400, (error as ApiError.ResponseError).code)
        assertEquals(1008, error.body!!.errorCode)
    }

    @Test
    fun searchesVerifiesAndBooksAFareUntilTicketed() {
        val id = register()
        // A plain Retrofit service, called synchronously on the test thread, outside the callback
        // layer.
        val tickets = client.createService(TicketApi::class.java)
        val found = tickets.searchTicketFares(id.deviceId, search("SOF", "LHR")).execute().body()!!
        val fare = found.fares!!.first()
        // Takes the first itinerary of the first option of each leg, giving one itinerary ID per
        // leg.
        val itineraries = fare.legs!!.values.map { it.first().itineraries!!.first().id!! }
        val verified = tickets.verifyTicketFare(id.deviceId, TicketFareVerificationRequest(fare.fareId, HashSet(itineraries), found.sessionId)).execute().body()!!
        assertEquals(fare.fareId, verified.fareId)

        val bookings = client.createService(BookingApi::class.java)
        val passenger = TicketPassenger(null, LocalDate.of(1990, 5, 1), "Ana", "Petrova", TicketPassengerGender.FEMALE, TicketPassengerTitle.values().first(), TicketPassengerType.ADULT)
        val booking = bookings.createBooking(id.deviceId, id.id, CreateBookingRequest(CreateBookingTicketInfo(found.sessionId!!, listOf(passenger)))).execute().body()!!
        val paymentId = booking.payment!!.id!!
        // Starts the card authorization for the booking's payment; the answer's path is the card
        // page URL, and its query carries the token.
        val page = client.createService(BoricaPaymentApi::class.java).initiateBoricaAuthorization(id.deviceId, paymentId).execute().body()!!.path!!
        // The card page posts its form and ends on the webhook, as it does in the payment WebView.
        val form = FormBody.Builder().add("order", paymentId).add("token", page.substringAfter("token=")).add("decision", "approve").build()
        // A separate OkHttpClient posts the form straight to the page URL, so the page path must
        // be an absolute URL.
        OkHttpClient().newCall(Request.Builder().url(page).post(form).build()).execute().use { assertEquals(200, it.code) }

        // Reloads the booking after the webhook to see the statuses it set.
        val ticketed = bookings.getBooking(id.deviceId, id.id, booking.id!!).execute().body()!!
        assertEquals(BookingTicketStatus.TICKETING_SUCCESS, ticketed.ticket!!.status)
        assertEquals(BookingPaymentStatus.INITIAL_AUTHORIZATION_CONFIRMED, ticketed.payment!!.status)
    }
}

package app.flights

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.push.PushApiConfiguration
import app.push.PushTokenManager
import backend.BackendStandIn
import cache.ModelCache
import com.google.gson.*
import io.norvotec.insurance.model.*
import java.time.*
import java.util.concurrent.atomic.AtomicReference
import net.gardanex.ApiError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdkcore.SdkConfig
import selbevex.FlightsSettings
import app.net.ApiClient

/** The ticket search through TicketsService against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class TicketSearchErrorsTest {

    private fun location(code: String) = TicketSearchAutoCompleteLocation().apply { actualCode = code }

    @Test
    fun searchWithoutFlightsEndsWithTheNoFlightsReason() {
        System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        BackendStandIn.reset()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val client = ApiClient.ClientBuilder(activity.application, GsonBuilder()
            .registerTypeAdapter(LocalDate::class.java, JsonSerializer<LocalDate> { d, _, _ -> JsonPrimitive(d.toString()) })
            .registerTypeAdapter(LocalDateTime::class.java, JsonDeserializer { j, _, _ -> LocalDateTime.parse(j.asString) })
            .registerTypeAdapter(LocalTime::class.java, JsonDeserializer { j, _, _ -> LocalTime.parse(j.asString) })).withConfig(SdkConfig.DEFAULT.defaultHttpClientConfig).build()
        val cache = ModelCache(activity, client.gson)
        val push = object : PushApiConfiguration {
            override val config = client
            override fun requestToken(token: String?): retrofit2.Call<Unit>? = null
        }
        val users = UserRepository(PushTokenManager(activity, push), FlightsSettings(activity.getSharedPreferences("s", 0), client.gson), client, cache)
        val tickets = TicketsService(client, cache, users)
        val error = AtomicReference<ApiError>()

        users.registerUserOnce(activity, {
            val search = TicketSearch(TicketCabinClass.ECONOMY, 1, 0, 0, location("VAR"), location("JFK"), LocalDate.now().plusDays(3), null)
            tickets.searchTickets(search, activity, activity.supportFragmentManager, { }, { error.set(it); true }, null)
        }, null)
        repeat(1000) {
            if (error.get() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }

        val reason = ((error.get() as ApiError.ResponseError).type as TicketsService.ReasonError).reason
        assertEquals(TicketsService.NoFlightsReason.NO_FLIGHTS, reason)
    }
}

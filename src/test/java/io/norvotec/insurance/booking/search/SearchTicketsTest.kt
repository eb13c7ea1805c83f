package io.norvotec.insurance.booking.search

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.search.calendar.SelectDatesActivity.DateSelection
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.navigation.SplashActivity
import app.flights.TicketsService.NoFlightsReason
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The ticket search tab of home, with the real FlightsApplication and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchTicketsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun next(from: Activity): Intent {
        var next: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    private fun open(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Registers through onboarding, opens the search tab and searches as a person would. */
    private fun search(from: String, to: String): Intent {
        BackendStandIn.reset()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val onboarding = open(next(Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()))
        onboarding.findViewById<View>(R.id.onboarding_button_skip).performClick()
        val home = open(next(onboarding)) as MainActivity
        home.findViewById<View>(R.id.main_navigation_item_search).performClick()
        idle()

        fun pick(view: Int, key: String, value: java.io.Serializable) {
            home.findViewById<View>(view).performClick()
            idle()
            val asked = shadowOf(home).nextStartedActivityForResult.intent
            shadowOf(home).receiveResult(asked, Activity.RESULT_OK, Intent().putExtra(key, value))
            idle()
        }
        val location = "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTED_LOCATION"
        for ((view, code) in listOf(R.id.location_from to from, R.id.location_to to to))
            pick(view, location, TicketSearchAutoCompleteLocation().apply { actualCode = code; name = code })
        pick(R.id.search_date_fly_out, "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTION",
            DateSelection(LocalDate.now().plusDays(14), null))
        home.findViewById<View>(R.id.search_button).performClick()
        return next(home)
    }

    private fun reason(intent: Intent) = intent.extras?.let { e -> e.keySet().map { e.get(it) }.firstOrNull { it is NoFlightsReason } }

    @Test
    fun searchBetweenServedCitiesOpensTheResults() {
        val results = search("SOF", "LHR")
        assertEquals(TicketSearchResultsActivity::class.java.name, results.component!!.className)
        assertEquals(null, reason(results))
    }

    @Test
    fun searchWithoutFlightsOpensTheResultsWithItsReason() {
        val results = search("VAR", "JFK")
        assertEquals(TicketSearchResultsActivity::class.java.name, results.component!!.className)
        assertEquals(NoFlightsReason.NO_FLIGHTS, reason(results))
    }
}

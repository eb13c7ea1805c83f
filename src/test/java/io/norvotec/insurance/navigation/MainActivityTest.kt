package io.norvotec.insurance.navigation

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import com.google.gson.JsonObject
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.booking.search.SearchTicketsFragment
import io.norvotec.insurance.flights.FlightsFragment
import io.norvotec.insurance.follow
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.launch
import io.norvotec.insurance.profile.ProfileNavigationFragment
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.referral.ReferralFragment
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home screen as the app reaches it from its launcher, with the real FlightsApplication and
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : StandInTest() {

    /**
     * The first start registers the user and ends its onboarding; [beforeSecondStart] runs between
     * the two starts, and the second start returns the home screen.
     */
    private fun reachHomeAgain(beforeSecondStart: () -> Unit = {}): MainActivity {
        val home = reachHome()
        // Home's check for new unset trips has come back, so what the test adds next is for the second start.
        idleUntil { home.getSharedPreferences("TripManager", 0).contains("io.norvotec.constant.net.SHARED_PREFS_KEY_TRIP_CREATED_SINCE_LAST_CHECKED_DATE") }
        beforeSecondStart()
        return follow(launch()) as MainActivity
    }

    private fun shownFragment(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_navigation_frame)

    @Test
    fun userWithFlightsOnTheStandInSeesThemOnHome() {
        val home = reachHomeAgain {
            val store = BackendStandIn.store
            val body = JsonObject().apply {
                addProperty("flightNumber", "LH1427")
                addProperty("flightDate", LocalDate.now().plusDays(10).toString())
            }
            store.createTrip(store.users.values.single(), body)
        }

        val flights = shownFragment(home) as FlightsFragment
        idleUntil { flights.flightCount == 1 }
        // The card shows the number as the backend writes it, airline code and digits apart.
        idleUntil { home.findViewById<TextView>(R.id.flight_summary_flight_number)?.text == "LH 1427" }
    }

    @Test
    fun eachTabShowsItsFragment() {
        val home = reachHomeAgain()
        val tabs = listOf(
            R.id.main_navigation_item_search to SearchTicketsFragment::class.java,
            R.id.main_navigation_item_invite to ReferralFragment::class.java,
            R.id.main_navigation_item_profile to ProfileNavigationFragment::class.java,
            R.id.main_navigation_item_flights to FlightsFragment::class.java
        )
        for ((tab, fragmentClass) in tabs) {
            home.findViewById<TextView>(tab).performClick()
            idle()
            assertEquals(fragmentClass, shownFragment(home)?.javaClass)
            assertTrue(shownFragment(home)!!.isVisible)
        }
    }

    @Test
    fun addButtonShowsTheCreateTripSheet() {
        val home = reachHomeAgain()

        home.findViewById<android.view.View>(R.id.main_navigation_add_flight).performClick()
        idle()

        val sheet = home.supportFragmentManager.fragments.filterIsInstance<TripActionBottomSheetFragment>().single()
        assertTrue(sheet.dialog!!.isShowing)
        assertTrue(sheet.requireView().findViewById<android.view.View>(R.id.trip_action_find_flight).isShown)
    }
}

package io.norvotec.insurance.navigation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import com.google.gson.JsonObject
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.search.SearchTicketsFragment
import io.norvotec.insurance.flights.FlightsFragment
import io.norvotec.insurance.onboarding.OnboardingActivity
import io.norvotec.insurance.profile.ProfileNavigationFragment
import io.norvotec.insurance.referral.ReferralFragment
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home screen as the app reaches it from its launcher, with the real FlightsApplication and
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        /** FlightsApplication reads the base URL when it is built, before [setUp] runs. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    @Before
    fun setUp() {
        BackendStandIn.reset()
    }

    /** Runs the main looper until [done] holds, while the stand-in answers on its own threads. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Follows the intent [from] starts next and returns the activity it opens. */
    private fun follow(from: Activity): Activity {
        var next: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        val intent = next!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return follow(Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get())
    }

    /**
     * The first start registers the user and ends its onboarding; [beforeSecondStart] runs between
     * the two starts, and the second start returns the home screen.
     */
    private fun reachHome(beforeSecondStart: () -> Unit = {}): MainActivity {
        val onboarding = launch()
        assertTrue(onboarding is OnboardingActivity)
        onboarding.findViewById<android.view.View>(R.id.onboarding_button_skip).performClick()
        assertTrue(follow(onboarding) is MainActivity)
        beforeSecondStart()
        return launch() as MainActivity
    }

    private fun shownFragment(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.main_navigation_frame)

    @Test
    fun userWithFlightsOnTheStandInSeesThemOnHome() {
        val home = reachHome {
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
        val home = reachHome()
        val tabs = listOf(
            R.id.main_navigation_item_search to SearchTicketsFragment::class.java,
            R.id.main_navigation_item_invite to ReferralFragment::class.java,
            R.id.main_navigation_item_profile to ProfileNavigationFragment::class.java,
            R.id.main_navigation_item_flights to FlightsFragment::class.java
        )
        for ((tab, fragmentClass) in tabs) {
            home.findViewById<TextView>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(fragmentClass, shownFragment(home)?.javaClass)
            assertTrue(shownFragment(home)!!.isVisible)
        }
    }

    @Test
    fun addButtonShowsTheCreateTripSheet() {
        val home = reachHome()

        home.findViewById<android.view.View>(R.id.main_navigation_add_flight).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = home.supportFragmentManager.fragments.filterIsInstance<TripActionBottomSheetFragment>().single()
        assertTrue(sheet.dialog!!.isShowing)
        assertTrue(sheet.requireView().findViewById<android.view.View>(R.id.trip_action_find_flight).isShown)
    }
}

/*
 * Takes a user from home through the add-flight sheet and the flight search into trip details in
 * create mode. It then pauses and stops that screen and advances the main looper by five minutes.
 * Exactly one notification must appear with the reminder text. Its tap must open LoadTripActivity,
 * carrying the id of the one trip the backend holds.
 */
package io.norvotec.insurance.trip.details

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.asked
import io.norvotec.insurance.flights.FindFlightActivity
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.open
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.startWorkManager
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The reminder to protect a trip that the user left while creating it. WorkManager times the
 * delay with System.currentTimeMillis, which Robolectric moves with its clock only in the classes
 * it instruments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class TripReminderTest : StandInTest() {

    @Test
    fun leavingANewTripRemindsToProtectItFiveMinutesLater() {
        val app = RuntimeEnvironment.getApplication()
        // Started before any screen, so work the screens enqueue later finds WorkManager
        // initialised.
        startWorkManager()
        val home = reachHome()
        // Tomorrow's FB471 added by number from the home add sheet opens in trip details in create mode.
        home.findViewById<View>(R.id.main_navigation_add_flight)!!.performClick()
        idle()
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<TripActionBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.trip_action_find_flight).performClick()
        val searchIntent = asked(home)
        val search = open(searchIntent) as FindFlightActivity
        val tomorrow = LocalDate.now().plusDays(1)
        // The date-set callback takes a zero-based month, hence monthValue - 1.
        search.onDateSet(null, tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        search.findViewById<EditText>(R.id.searchFlightId)!!.setText("FB471")
        search.findViewById<Button>(R.id.searchFlightButton)!!.performClick()
        idleUntil { search.isFinishing }
        // The test builds each activity itself, so the search result is handed back to home by
        // hand; home then asks for trip details, which asked(home) picks up.
        shadowOf(home).receiveResult(searchIntent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Only the controller is kept, since the screen is driven through its lifecycle rather
        // than its views.
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, asked(home)).setup()
        // The user leaves the app with the new trip's payout not chosen.
        details.pause().stop()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The full five minutes must elapse before the worker runs; idleUntil then waits for the
        // notification it posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        idleUntil { posted.allNotifications.isNotEmpty() }

        val notification = posted.allNotifications.single()
        assertEquals(app.getString(R.string.trip_reminder_text), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LoadTripActivity::class.java.name, opens.component?.className)
        // The trip created by the search must be the only one in the backend, and its id travels
        // in the intent extra.
        assertEquals(BackendStandIn.store.trips.keys.single(), opens.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID"))
    }
}

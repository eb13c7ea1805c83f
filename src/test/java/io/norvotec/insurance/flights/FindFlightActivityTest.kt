/*
 * Exercises FindFlightActivity's search against BackendStandIn. search() registers a user, sets
 * tomorrow's date, types a flight number and taps search, and each test then polls for the
 * outcome. A known number creates one stored trip and closes the screen with RESULT_OK. An unknown
 * one shows the not-found toast, stores nothing and leaves the search button enabled.
 */
package io.norvotec.insurance.flights

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.idleUntil
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Adding a flight by number from the add sheet, through the app's own TripManager, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FindFlightActivityTest : StandInTest() {

    /** The screen with a registered user and tomorrow's date chosen, the number typed in and sent. */
    private fun search(flightNumber: String): FindFlightActivity {
        val activity = registeredHost()
        val tomorrow = LocalDate.now().plusDays(1)
        // The month is passed zero-based, as DatePickerDialog reports it, so a monthValue of 3
        // (March) goes in as 2; no dialog exists, so the picker argument is null.
        activity.onDateSet(null, tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
        activity.findViewById<EditText>(R.id.searchFlightId)!!.setText(flightNumber)
        activity.findViewById<Button>(R.id.searchFlightButton)!!.performClick()
        return activity
    }

    @Test
    fun createsTripOnTheBackend() {
        val activity = search("FB471")
        // The screen finishing is the sign that the create call has come back.
        idleUntil { activity.isFinishing }

        assertEquals(1, BackendStandIn.store.trips.size)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun unknownNumberShowsNotFound() {
        val activity = search("ZZ9999")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(activity.getString(R.string.error_message_flight_not_found), ShadowToast.getTextOfLatestToast())
        assertTrue(BackendStandIn.store.trips.isEmpty())
        // After the failure the button is usable again, so another number can be sent.
        assertTrue(activity.findViewById<Button>(R.id.searchFlightButton)!!.isEnabled)
    }
}

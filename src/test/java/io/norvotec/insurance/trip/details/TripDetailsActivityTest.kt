package io.norvotec.insurance.trip.details

import android.content.DialogInterface
import android.os.Looper
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.acceptTerms
import io.norvotec.insurance.asked
import io.norvotec.insurance.createTrip
import io.norvotec.insurance.createTripResult
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Archiving a trip from the trip screen's menu, saving its chosen coverage and joining a new trip
 * to its connecting one, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TripDetailsActivityTest : StandInTest() {

    /**
     * Depth-first search; it returns the first ListView found, or null if there is none.
     */
    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    /** Opens tomorrow's new FB471 trip of a registered user on the trip screen. */
    private fun openNewTrip(): Pair<Trip, TripDetailsActivity> {
        // WorkManager starts from the manifest's startup provider, which Robolectric does not create itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val host = registeredHost()
        val trip = createTrip(host, "FB471")

        TripDetailsActivity.start(host, trip)
        // start() launches without a result; the intent is read back and the screen is built by
        // hand.
        val intent = shadowOf(host).nextStartedActivity
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, intent).setup().get()
        // Lets the screen load its trip before the test acts on it.
        shadowOf(Looper.getMainLooper()).idle()
        return trip to details
    }

    @Test
    fun archivesTripFromMenu() {
        val (trip, details) = openNewTrip()
        details.findViewById<View>(R.id.trip_details_more)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The overflow menu is a popup window of its own; its list holds the menu's items.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val list = listIn(ReflectionHelpers.getField<List<View>>(global, "mViews").last())!!
        // Picking the item by id keeps the test independent of menu order.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == R.id.trip_details_menu_delete }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { details.isFinishing }

        assertTrue(BackendStandIn.store.trips.getValue(trip.id).archived)
    }

    @Test
    fun savesTheChosenCoverageWithProtection() {
        val (trip, details) = openNewTrip()
        // Switches the coverage currency to BTC, as stored below.
        details.findViewById<View>(R.id.currency_switch)!!.performClick()
        // The slider's steps run from 60 to 180 minutes; a quarter of its width is 90 minutes.
        val slider = details.findViewById<View>(R.id.coverage_slider)!!
        val x = slider.width / 4f
        // Down and up at the same x make a tap, not a drag: with steps from 60 to 180, width / 4
        // gives 60 + 120 / 4 = 90.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))
        // The amount is a bare number beside the BTC label.
        assertTrue(Regex("[0-9.]+").matches(details.findViewById<TextView>(R.id.coverage_amount)!!.text))
        details.findViewById<View>(R.id.trip_details_save_with_protection_button)!!.performClick()
        // Terms not yet accepted: the terms screen takes the choice and sends it on accepting.
        acceptTerms(details)

        val stored = BackendStandIn.store.trips.getValue(trip.id)
        assertEquals(90, stored.coverageMinutes)
        assertEquals("BTC", stored.coverageCurrency)
        assertEquals("ENABLED", stored.protectionStatus)
    }

    @Test
    fun joinsANewTripToTheConnectingTripBeforeIt() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val host = registeredHost()
        // The earlier flight, which becomes the first leg of the joined trip.
        createTrip(host, "OS796")
        // Tomorrow's OS 461 leaves Vienna half an hour after OS 796 from Sofia lands there; the new
        // trip opens in create mode as home opens it, asking whether Vienna was a connection.
        TripDetailsActivity.startForResult(host, 1, createTripResult(host, "OS461"))
        // The screen started for a result is opened as home would open it.
        val details = open(asked(host))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(details.getString(R.string.merge_dialog_origin_layover_message).format("Vienna"), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming joins the two trips, so the store drops to a single trip.
        idleUntil { BackendStandIn.store.trips.size == 1 }

        val joined = BackendStandIn.store.trips.values.single()
        // The joined trip lists the earlier flight first.
        assertEquals(listOf("OS796", "OS461"), joined.flights.map { it.flight.service.code })
    }
}

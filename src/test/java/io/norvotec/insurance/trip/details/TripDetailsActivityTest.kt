package io.norvotec.insurance.trip.details

import android.content.DialogInterface
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.startup.InitializationProvider
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.flights.FindFlightActivity
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.net.model.TripUpdateResult
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Archiving a trip from the trip screen's menu, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TripDetailsActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(1000) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        throw AssertionError("No answer from the stand-in")
    }

    private fun listIn(view: View): ListView? = view as? ListView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { listIn(group.getChildAt(it)) } }

    @Test
    fun archivesTripFromMenu() {
        BackendStandIn.reset()
        // WorkManager starts from the manifest's startup provider, which Robolectric does not create itself.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val host = Robolectric.buildActivity(FindFlightActivity::class.java).setup().get()
        var registered = false
        host.tripsService.usersService.registerUserOnce(host, { registered = true }, null)
        idleUntil { registered }
        var created: TripUpdateResult? = null
        val tomorrow = LocalDate.now().plusDays(1).let { DayMonthYear(it.dayOfMonth, it.monthValue, it.year) }
        host.tripsService.createTrip(tomorrow, "FB471", host, host.supportFragmentManager, { created = it }) { false }
        idleUntil { created != null }
        val trip = created!!.userTrip!!

        TripDetailsActivity.start(host, trip)
        val intent = shadowOf(host).nextStartedActivity
        val details = Robolectric.buildActivity(TripDetailsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        details.findViewById<View>(R.id.trip_details_more)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The overflow menu is a popup window of its own; its list holds the menu's items.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val list = listIn(ReflectionHelpers.getField<List<View>>(global, "mViews").last())!!
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as MenuItem).itemId == R.id.trip_details_menu_delete }
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { details.isFinishing }

        assertTrue(BackendStandIn.store.trips.getValue(trip.id).archived)
    }
}

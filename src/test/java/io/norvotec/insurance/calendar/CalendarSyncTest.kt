/*
 * Drives calendar sync end to end against BackendStandIn. A calendar provider is registered in the
 * test and given one event for tomorrow. The app gets calendar permission and a validated network,
 * and home's add sheet turns sync on. The test then waits until the store holds a trip.
 * WorkManager is made for this app first, and the event is in place before sync is switched on, so
 * the sync workers find it when they run.
 */
package io.norvotec.insurance.calendar

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.View
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.startWorkManager
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Calendar sync turned on from the home screen's add sheet: the workers read the device calendar
 * and the stand-in makes a trip of the flight they post.
 */
@RunWith(RobolectricTestRunner::class)
class CalendarSyncTest : StandInTest() {

    /** The device calendar, which Robolectric lacks: it keeps the events inserted and finds them by start time. */
    class DeviceCalendar : ContentProvider() {
        /**
         * Rows are kept in insertion order for the provider's life and are never removed, because
         * update and delete do nothing.
         */
        private val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * Returns the insert URI itself rather than a per-row URI; null values throw at the !!.
         */
        override fun insert(uri: Uri, values: ContentValues?) = uri.also { events += values!! }
        /**
         * The selection text is ignored and only args[0] and args[1] are read, so a caller must
         * pass at least two arguments.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(projection).apply {
                // The bounds are an inclusive range in epoch milliseconds, so an event at exactly
                // either end matches, and an event without DTSTART never matches. Columns come
                // back in projection order, with null for any key the event lacks.
                events.filter { it.getAsLong(Events.DTSTART) in args!![0].toLong()..args[1].toLong() }
                    .forEach { event -> addRow(projection!!.map { event.get(it) }) }
            }
        /**
         * Updates and deletes report zero rows and change nothing; getType gives no MIME type.
         */
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun flightInTheCalendarBecomesATrip() {
        val store = BackendStandIn.store
        val app = RuntimeEnvironment.getApplication()
        // Runs before anything schedules work, so the sync workers are queued on a WorkManager
        // bound to this test's app.
        startWorkManager()
        // Registers DeviceCalendar under the calendar authority, so contentResolver calls on
        // Events.CONTENT_URI reach it.
        Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
        val tomorrow = LocalDate.now().plusDays(1)
        app.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply {
            // Noon UTC tomorrow, in epoch milliseconds, the same unit as the provider's range
            // bounds.
            put(Events.DTSTART, tomorrow.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli())
            put(Events.TITLE, "FB 471 Sofia - London")
            put(Events.EVENT_LOCATION, "Sofia Airport")
        })
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Online: the initial sync waits for a validated network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        val home = reachHome()
        home.findViewById<View>(R.id.main_navigation_add_flight)!!.performClick()
        idle()
        // single() fails the test if the add button opened no sheet, or more than one.
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<TripActionBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.trip_action_enabled_calendar_sync).performClick()
        // Polls until the worker's post has reached the store; idleUntil gives up after 1000
        // rounds.
        idleUntil { store.trips.isNotEmpty() }

        // The trip must hold exactly one flight. Its id joins the title's flight number, with the
        // space removed, to tomorrow's ISO year-month-day text.
        assertEquals("FB471-$tomorrow", store.trips.values.single().flights.single().flight.id)
    }
}

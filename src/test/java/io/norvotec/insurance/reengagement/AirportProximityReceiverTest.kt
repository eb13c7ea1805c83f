/*
 * Checks that the geofence receiver turns a dwell broadcast into exactly one notification with the
 * near-airport title, and that tapping it opens the splash screen. After the user dismisses it, a
 * second dwell at the same airport must post nothing. dwellAt builds the intents in the shape the
 * location library delivers them, so the receiver reads them through its normal parsing path. A
 * second test checks that the periodic service's geofence fetch calls back even when the
 * near-airport preference was never set.
 */
package io.norvotec.insurance.reengagement

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.Geofence
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idle
import io.norvotec.insurance.launch
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.navigation.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A dwell at an airport geofence, as Play services reports it to the receiver, for a user the
 * launcher registered on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AirportProximityReceiverTest : StandInTest() {

    private val app = RuntimeEnvironment.getApplication()

    /** The extras Play services fills into the receiver's pending intent: transition and marshalled geofences. */
    private fun dwellAt(airport: String): Intent {
        // The request id carries the airport code. The dwell transition with a 1 ms loitering
        // delay and no expiry matches the transition type put in the extras below.
        val geofence = Geofence.Builder().setRequestId(airport).setCircularRegion(42.69, 23.41, 2500f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(1)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).build()
        // The geofence-list extra holds each geofence as marshalled parcel bytes, so the built
        // geofence is written into a Parcel and its bytes are taken.
        val parcel = Parcel.obtain().also { (geofence as Parcelable).writeToParcel(it, 0) }
        return Intent(app, AirportProximityReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
    }

    @Test
    fun dwellPostsTheAirportNotificationOnce() {
        // Launching and following the started screen registers a user first, so the receiver has a
        // signed-in user to notify.
        nextStarted(launch())
        val notifications = app.getSystemService(NotificationManager::class.java)

        app.sendBroadcast(dwellAt("SOF"))
        idle()
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.close_to_airport_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)

        // The user dismisses it; staying at the same airport does not post it again.
        notifications.cancelAll()
        app.sendBroadcast(dwellAt("SOF"))
        idle()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun periodicRefreshWithoutTheNearAirportPreferenceStillCompletes() {
        var completed = false
        // No idle runs before the assertion, so this passes only if fetchGeofences invokes its
        // callback before returning.
        PeriodicRegisterAirportGeofencesService().airportGeofencingClient.fetchGeofences { completed = true }

        assertTrue(completed)
    }
}

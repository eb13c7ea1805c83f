package io.norvotec.insurance.reengagement

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import backend.BackendStandIn
import com.google.android.gms.location.Geofence
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A dwell at an airport geofence, as Play services reports it to the receiver, for a user the
 * launcher registered on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AirportProximityReceiverTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    /** The extras Play services fills into the receiver's pending intent: transition and marshalled geofences. */
    private fun dwellAt(airport: String): Intent {
        val geofence = Geofence.Builder().setRequestId(airport).setCircularRegion(42.69, 23.41, 2500f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setLoiteringDelay(1)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL).build()
        val parcel = Parcel.obtain().also { (geofence as Parcelable).writeToParcel(it, 0) }
        return Intent(app, AirportProximityReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
    }

    @Test
    fun dwellPostsTheAirportNotificationOnce() {
        BackendStandIn.reset()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var registered = false
        repeat(1000) { if (!registered) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); registered = shadowOf(splash).nextStartedActivity != null } }
        val notifications = app.getSystemService(NotificationManager::class.java)

        app.sendBroadcast(dwellAt("SOF"))
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.close_to_airport_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(SplashActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)

        // The user dismisses it; staying at the same airport does not post it again.
        notifications.cancelAll()
        app.sendBroadcast(dwellAt("SOF"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}

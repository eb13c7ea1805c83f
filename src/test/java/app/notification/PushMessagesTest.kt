package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.dorvator.sdk.notification.push.DorvatorMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.norvotec.insurance.navigation.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Push messages through the app's messaging service, router, notification types and sender.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.setupService(DorvatorMessagingService::class.java).onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Gate B12")
            data.forEach { (key, value) -> putString(key, value) }
        }))

    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun gateChangedMessageIsPostedAndOpensTheApp() {
        receive("type" to "GATE_CHANGED", "screen" to "TripDetails", "tripId" to "t1")

        val notification = posted().single()
        assertEquals("Gate B12", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        // No user is signed in, so the message opens the splash screen, carrying the trip.
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertEquals("t1", opens.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID"))
    }

    @Test
    fun messageOfUnknownTypeIsNotPosted() {
        receive("type" to "NO_SUCH_TYPE")

        assertTrue(posted().isEmpty())
    }
}

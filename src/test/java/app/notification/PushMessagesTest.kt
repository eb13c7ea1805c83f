package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import backend.BackendStandIn
import com.dorvator.sdk.notification.push.DorvatorMessagingService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtilLight
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.launch
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.posted
import io.norvotec.insurance.receive
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.navigation.SplashActivity
import io.norvotec.insurance.rateus.RateUsActivity
import io.norvotec.insurance.representation.RepresentationOfferActivity
import io.norvotec.insurance.trip.details.LoadTripActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter

/** Stand-in for the Play services app, which a test installs on the emulated device. */
@Implements(GooglePlayServicesUtilLight::class)
class ShadowPlayServices {
    companion object {
        /**
         * Read by the shadowed availability check: SUCCESS while set, SERVICE_MISSING otherwise.
         */
        var installed = false

        @JvmStatic
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int) =
            if (installed) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_MISSING

        @JvmStatic
        @Resetter
        fun reset() {
            installed = false
        }
    }
}

/**
 * Push messages through the app's messaging service, router, notification types and sender.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest : StandInTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun gateChangedMessageIsPostedAndOpensTheApp() {
        // A data message with its type, the screen it names and a trip ID.
        receive("type" to "GATE_CHANGED", "screen" to "TripDetails", "tripId" to "t1")

        // single() fails if the message posted no notification or more than one.
        val notification = posted().single()
        assertEquals("Gate B12", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        // No user is signed in, so the message opens the splash screen, carrying the trip.
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertEquals("t1", opens.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID"))
    }

    @Test
    fun eachKindOpensItsScreenOnceTheUserIsRegistered() {
        // The splash registers the user on the stand-in before it moves on.
        nextStarted(launch())
        // Each kind with the screen its message names and the screen that opens for it.
        val kinds = listOf(
            Triple("GENERAL", "FlightList", MainActivity::class), Triple("WIN", "TripDetails", LoadTripActivity::class),
            Triple("CONNECTION_MISS", "TripDetails", LoadTripActivity::class), Triple("GATE_CHANGED", "TripDetails", LoadTripActivity::class),
            Triple("ADD_PASS", "TripDetails", LoadTripActivity::class), Triple("NEW_TRIP_ON_BACKGROUND", "TripDetails", LoadTripActivity::class),
            Triple("RATE_US", "RateUs", RateUsActivity::class), Triple("OFFER_REPRESENTATION", "OfferRepresentation", RepresentationOfferActivity::class),
            Triple("OFFER_PREMIUM", "OfferPremium", MainActivity::class), Triple("TICKET_SEARCH_REMINDER", "TicketSearch", MainActivity::class),
            Triple("TICKET_REFERRAL", "TicketReferral", MainActivity::class)
        )

        for ((kind, screen, screenClass) in kinds) {
            // Clears the notifications of the previous kind, so posted() holds only this kind's
            // notification.
            app.getSystemService(NotificationManager::class.java).cancelAll()
            receive("type" to kind, "screen" to screen, "tripId" to "t1")

            val notification = posted().single()
            // Only WIN, CONNECTION_MISS and NEW_TRIP_ON_BACKGROUND must use user_updates_channel;
            // every other kind must use a different channel. The kind serves as the assertion
            // message.
            assertEquals(kind, kind in setOf("WIN", "CONNECTION_MISS", "NEW_TRIP_ON_BACKGROUND"), notification.channelId == "user_updates_channel")
            val opens = shadowOf(notification.contentIntent).savedIntent
            assertEquals(kind, screenClass.java.name, opens.component?.className)
            // The screen starts from the notification's intent.
            Robolectric.buildActivity(screenClass.java, opens).setup()
        }
    }

    @Test
    fun messageOfUnknownTypeIsNotPosted() {
        // A type no notification kind handles.
        receive("type" to "NO_SUCH_TYPE")

        assertTrue(posted().isEmpty())
    }

    @Test
    @Config(shadows = [ShadowPlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun newTokenIsStoredForTheRegisteredUser() {
        nextStarted(launch())
        // Set only after the launch, so the splash runs while Play services report as missing.
        ShadowPlayServices.installed = true

        // Firebase hands a new token to the messaging service.
        Robolectric.setupService(DorvatorMessagingService::class.java).onNewToken("some-token")

        idleUntil { BackendStandIn.store.records("pushToken").isNotEmpty() }
        assertEquals("some-token", BackendStandIn.store.users.values.single().pushToken)
    }
}

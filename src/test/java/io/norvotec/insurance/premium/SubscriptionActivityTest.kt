/*
 * Follows the premium offer from a push. After reaching home, the test receives a push of type
 * OFFER_PREMIUM. The intent of the single posted notification opens home, and home opens
 * SubscriptionActivity. With no billing service available, the offer shows its billing error and a
 * retry label, and hides the active-subscription view. The store keeps the user at NONE with no
 * subscription record, and finishing the offer starts a fresh MainActivity.
 */
package io.norvotec.insurance.premium

import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.follow
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.open
import io.norvotec.insurance.posted
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.receive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The premium offer reached from its push, with the backend stand-in and no Play Store. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest : StandInTest() {

    @Test
    fun offerFromItsPushShowsBillingUnavailableAndNoPremium() {
        reachHome()
        receive("type" to "OFFER_PREMIUM", "screen" to "OfferPremium")
        // The notification opens home, which opens the offer over it.
        val home = open(shadowOf(posted().single().contentIntent).savedIntent)
        val offer = follow(home) as SubscriptionActivity

        assertEquals("Standard protection up to €100",
            offer.findViewById<TextView>(R.id.premium_list_standard_protection).text.toString())
        val error = offer.findViewById<TextView>(R.id.premium_error_text)
        // The error appears only after later main-looper work, so the test polls for it instead of
        // reading it at once.
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(offer.getString(R.string.offer_premium_error_billing_service_not_available), error.text.toString())
        val subscribe = offer.findViewById<TextView>(R.id.premium_subscribe)
        // Subscribe stays enabled with the retry label rather than being disabled.
        assertTrue(subscribe.isEnabled)
        assertEquals(offer.getString(R.string.button_retry), subscribe.text.toString())
        assertEquals(View.GONE, offer.findViewById<View>(R.id.premium_active_subscription).visibility)
        assertEquals("NONE", BackendStandIn.store.users.values.single().subscriptionStatus)
        assertEquals(0, BackendStandIn.store.records("subscription").size)
        // Opened from a notification, closing it goes back to a fresh home.
        offer.finish()
        assertEquals(MainActivity::class.java.name, nextStarted(offer).component!!.className)
    }
}

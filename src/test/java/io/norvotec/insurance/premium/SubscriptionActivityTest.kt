package io.norvotec.insurance.premium

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.analytics.events.UpgradeSource
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.follow
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.reachHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The premium offer (issue 13) reached from the launcher, with the backend stand-in and no Play Store. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest : StandInTest() {

    @Test
    fun offerFromProfileShowsBillingUnavailableAndNoPremium() {
        val home = reachHome()
        // No screen of the app starts the offer yet; it is opened as its intent extra expects.
        home.startActivity(Intent(home, SubscriptionActivity::class.java)
            .putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_OPENED_FROM", UpgradeSource.PROFILE_UPGRADE_BUTTON))
        val offer = follow(home) as SubscriptionActivity

        val error = offer.findViewById<TextView>(R.id.premium_error_text)
        idleUntil { error.visibility == View.VISIBLE }
        assertEquals(offer.getString(R.string.offer_premium_error_billing_service_not_available), error.text.toString())
        val subscribe = offer.findViewById<TextView>(R.id.premium_subscribe)
        assertTrue(subscribe.isEnabled)
        assertEquals(offer.getString(R.string.button_retry), subscribe.text.toString())
        assertEquals(View.GONE, offer.findViewById<View>(R.id.premium_active_subscription).visibility)
        assertEquals("NONE", BackendStandIn.store.users.values.single().subscriptionStatus)
        assertEquals(0, BackendStandIn.store.records("subscription").size)
    }
}

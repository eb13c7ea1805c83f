package io.norvotec.insurance.premium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.analytics.events.UpgradeSource
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.navigation.SplashActivity
import io.norvotec.insurance.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The premium offer (issue 13) reached from the launcher, with the backend stand-in and no Play Store. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {

    companion object {
        /** FlightsApplication reads the base URL when it is built, before [setUp] runs. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    @Before
    fun setUp() {
        BackendStandIn.reset()
    }

    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Follows the intent [from] starts next and returns the activity it opens. */
    private fun follow(from: Activity): Activity {
        var next: Intent? = null
        idleUntil { shadowOf(from).nextStartedActivity?.also { next = it } != null }
        val intent = next!!
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        return follow(Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get())
    }

    @Test
    fun offerFromProfileShowsBillingUnavailableAndNoPremium() {
        val onboarding = launch()
        assertTrue(onboarding is OnboardingActivity)
        onboarding.findViewById<View>(R.id.onboarding_button_skip).performClick()
        val home = follow(onboarding) as MainActivity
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

/*
 * Checks the first launch through SplashActivity against BackendStandIn. That launch registers one
 * user and opens onboarding. A link in the launch data can pass an agency code or a referrer to
 * the store. A second class appends missing/ to the base URL so that registration gets an error
 * answer and the retry layout appears; it sets the URL in its own @BeforeClass instead of
 * extending StandInTest.
 */
package io.norvotec.insurance.navigation

import android.net.Uri
import android.view.View
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.launch
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's start from its launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : StandInTest() {

    @Test
    fun firstStartRegistersTheUserAndOpensOnboarding() {
        assertEquals(OnboardingActivity::class.java.name, nextStarted(launch()).component!!.className)
        assertEquals(1, BackendStandIn.store.users.size)
    }

    @Test
    fun agencyReferralLinkReachesTheStandIn() {
        nextStarted(launch(Uri.parse("https://links.example/invite?agency-referral=AGENCY-50")))

        assertEquals("AGENCY-50", BackendStandIn.store.users.values.single().agencyCode)
    }

    @Test
    fun referralLinkTheInviteTabSharesRefersTheNewUser() {
        val store = BackendStandIn.store
        // The referrer is made directly in the store, so it already exists before the launch
        // registers the new user.
        val referrer = store.users.getValue(store.createUser().get("id").asString)
        nextStarted(launch(Uri.parse(store.referralLinks(referrer, "TICKETS").get("value").asString)))

        // The referral record is polled for because it may reach the store after onboarding has
        // started.
        idleUntil { store.records("referral").isNotEmpty() }
        // The identity check picks the user that the launch registered, and exactly one user other
        // than the referrer must exist.
        assertEquals(referrer.id, store.users.values.single { it !== referrer }.referredBy)
    }
}

/** A server that answers the registration with an error leaves the splash on its retry layout. */
@RunWith(RobolectricTestRunner::class)
class SplashServerErrorTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtMissingPath() {
            // Runs once for the class. Because this class does not extend StandInTest, no per-test
            // reset of the store happens here.
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start() + "missing/")
        }
    }

    @Test
    fun serverErrorShowsRetry() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val errorLayout = splash.findViewById<View>(R.id.splash_error_layout)!!
        idleUntil { errorLayout.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.splash_retry_button)!!.visibility)
    }
}

package io.norvotec.insurance.navigation

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.onboarding.OnboardingActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private fun idleUntil(done: () -> Boolean) {
    repeat(1000) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The app's start from its launcher against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        }
    }

    private fun launch(data: Uri? = null): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(data)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    @Test
    fun firstStartRegistersTheUserAndOpensOnboarding() {
        val store = BackendStandIn.reset()
        val splash = launch()
        var next: Intent? = null
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }

        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
        assertEquals(1, store.users.size)
    }

    @Test
    fun agencyReferralLinkReachesTheStandIn() {
        val store = BackendStandIn.reset()
        val splash = launch(Uri.parse("https://links.example/invite?agency-referral=AGENCY-50"))
        idleUntil { shadowOf(splash).nextStartedActivity != null }

        assertEquals("AGENCY-50", store.users.values.single().agencyCode)
    }
}

/** A server that answers the registration with an error leaves the splash on its retry layout. */
@RunWith(RobolectricTestRunner::class)
class SplashServerErrorTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtMissingPath() {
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

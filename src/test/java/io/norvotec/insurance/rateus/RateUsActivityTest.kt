package io.norvotec.insurance.rateus

import android.os.Looper
import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import io.norvotec.insurance.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Positive leads to the store, negative sends the feedback to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RateUsActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun standIn() { System.setProperty("insurance.api.baseUrl", BackendStandIn.start()) }
    }

    private fun idle(until: () -> Boolean) =
        repeat(500) { if (!until()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) } }

    @Test
    fun negativeSendsFeedbackAndPositiveOpensStore() {
        val screen = Robolectric.buildActivity(RateUsActivity::class.java).setup().get()
        var registered = false
        screen.usersService.registerUserOnce(screen, { registered = true }, null)
        idle { registered }
        screen.findViewById<View>(R.id.rate_us_negative)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<EditText>(R.id.rate_us_feedback_text)!!.setText("Too slow")
        screen.findViewById<View>(R.id.rate_us_button)!!.performClick()
        idle { BackendStandIn.store.records("feedback").isNotEmpty() }
        assertEquals("NEGATIVE", BackendStandIn.store.records("feedback").last().data.asJsonObject["feedbackResponse"].asString)

        val store = Robolectric.buildActivity(RateUsActivity::class.java).setup().get()
        store.findViewById<View>(R.id.rate_us_positive)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        store.findViewById<View>(R.id.rate_us_button)!!.performClick()
        assertEquals("com.android.vending", shadowOf(store).nextStartedActivity.`package`)
    }
}

/*
 * Drives the rate-us screen through both answers. First, a registered user picks negative, types
 * feedback and submits, and the test waits for a feedback record with feedbackResponse NEGATIVE in
 * the backend store. Then a fresh instance picks positive and submits, and the next started
 * activity must target the store app's package. Each tap is followed by idle so that posted UI
 * work runs before the next step.
 */
package io.norvotec.insurance.rateus

import android.view.View
import android.widget.EditText
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.registerUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Positive leads to the store, negative sends the feedback to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class RateUsActivityTest : StandInTest() {

    @Test
    fun negativeSendsFeedbackAndPositiveOpensStore() {
        val screen = Robolectric.buildActivity(RateUsActivity::class.java).setup().get()
        // Registers through the screen's own usersService so that the feedback is posted for a
        // known user.
        registerUser(screen, screen.usersService)
        screen.findViewById<View>(R.id.rate_us_negative)!!.performClick()
        idle()
        screen.findViewById<EditText>(R.id.rate_us_feedback_text)!!.setText("Too slow")
        screen.findViewById<View>(R.id.rate_us_button)!!.performClick()
        // Sending is asynchronous, so the test polls until a feedback record exists instead of
        // asserting at once.
        idleUntil { BackendStandIn.store.records("feedback").isNotEmpty() }
        assertEquals("NEGATIVE", BackendStandIn.store.records("feedback").last().data.asJsonObject["feedbackResponse"].asString)

        val store = Robolectric.buildActivity(RateUsActivity::class.java).setup().get()
        store.findViewById<View>(R.id.rate_us_positive)!!.performClick()
        idle()
        store.findViewById<View>(R.id.rate_us_button)!!.performClick()
        assertEquals("com.android.vending", shadowOf(store).nextStartedActivity.`package`)
    }
}

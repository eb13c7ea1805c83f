package io.norvotec.insurance.representation

import android.content.Intent
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.notification.push.OfferRepresentationPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepresentationOfferActivityTest {

    @Test
    fun invalidEmailIsNotSent() {
        System.setProperty("insurance.api.baseUrl", BackendStandIn.start())
        val store = BackendStandIn.reset()
        val offer = OfferRepresentationPayload().apply { tripId = "t1" }
        val intent = Intent(RuntimeEnvironment.getApplication(), RepresentationOfferActivity::class.java)
            .putExtra(RepresentationOfferActivity.EXTRA_PAYLOAD, offer)
        val activity = Robolectric.buildActivity(RepresentationOfferActivity::class.java, intent).setup().get()

        activity.findViewById<android.widget.EditText>(R.id.representation_email_input).setText("not an e-mail")
        activity.findViewById<android.view.View>(R.id.representation_accept_button).performClick()

        assertEquals(activity.getString(R.string.error_message_invalid_email),
            activity.findViewById<android.widget.EditText>(R.id.representation_email_input).error?.toString())
        assertTrue(store.records("representation").isEmpty())
    }
}

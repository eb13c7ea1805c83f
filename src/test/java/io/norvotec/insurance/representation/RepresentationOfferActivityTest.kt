/*
 * Creates a trip dated two days back in the backend store and delivers an OFFER_REPRESENTATION
 * push for it with a 600.00 reimbursement. The activity is then opened from the posted
 * notification's content intent. The screen must show the fee as €600 and the first step label. An
 * invalid e-mail must be rejected with the field's error and must store no representation record.
 * A valid e-mail must finish the screen and store exactly one record carrying that address.
 */
package io.norvotec.insurance.representation

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendStandIn
import com.google.gson.JsonObject
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.open
import io.norvotec.insurance.posted
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.receive
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The representation offer opened from its push, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepresentationOfferActivityTest : StandInTest() {

    @Test
    fun offerIsAcceptedWithTheCorrectedEmailOnly() {
        reachHome()
        val store = BackendStandIn.store
        val body = JsonObject().apply {
            addProperty("flightNumber", "LH1427")
            addProperty("flightDate", LocalDate.now().minusDays(2).toString())
        }
        // createTrip returns the backend's JSON reply; the trip id is read from its userTrip
        // object and sent as the push's tripId.
        val tripId = store.createTrip(store.users.values.single(), body).getAsJsonObject("userTrip").get("id").asString
        receive("type" to "OFFER_REPRESENTATION", "screen" to "OfferRepresentation", "tripId" to tripId, "tripReimbursement" to "600.00")
        val offer = open(shadowOf(posted().single().contentIntent).savedIntent)

        assertEquals("€600", offer.findViewById<TextView>(R.id.representation_terms_fee).text.toString())
        assertEquals(offer.getString(R.string.label_representation_step_1), offer.findViewById<TextView>(R.id.representation_step_1).text.toString())
        val email = offer.findViewById<EditText>(R.id.representation_email_input)
        val accept = offer.findViewById<View>(R.id.representation_accept_button)
        // Taps as a finger makes them, which a button that is no longer clickable ignores.
        val tap = { listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { accept.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }; idle() }
        email.setText("not an e-mail")
        tap()
        assertEquals(offer.getString(R.string.error_message_invalid_email), email.error?.toString())
        assertTrue(store.records("representation").isEmpty())

        email.setText("ann@example.com")
        tap()
        // The valid tap must close the screen, and the stored record is checked only once the
        // screen is finishing.
        idleUntil { offer.isFinishing }
        assertEquals("ann@example.com", store.records("representation").single().data.asJsonObject.get("representationValue").asString)
    }
}

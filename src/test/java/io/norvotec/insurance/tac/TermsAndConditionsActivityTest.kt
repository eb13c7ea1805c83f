package io.norvotec.insurance.tac

import android.widget.Button
import android.widget.EditText
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.createTrip
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.model.Currency
import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Accepting the terms for a trip turns its protection on at the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TermsAndConditionsActivityTest : StandInTest() {

    @Test
    fun acceptingTermsEnablesProtection() {
        // A registered user with one trip, made through the app's own services.
        val host = registeredHost()
        val tripId = createTrip(host, "FB471").id

        // The terms screen is started for a result with request code 8765, so its intent is read
        // from the started-for-result queue.
        TermsAndConditionsActivity.startWithTrip(host, 8765, tripId, 60, BigDecimal("20"), Currency.EUR, "Ann", "Lee", null)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java, intent).setup().get()
        // The names from the intent fill the form once the stored user has loaded.
        idleUntil { terms.findViewById<EditText>(R.id.tac_first_name)!!.text.isNotEmpty() }
        // Only the email is typed; the names come from the intent.
        terms.findViewById<EditText>(R.id.tac_email)!!.setText("ann@example.com")
        terms.findViewById<Button>(R.id.tac_accept_button)!!.performClick()
        idleUntil { terms.isFinishing }

        val trip = BackendStandIn.store.trips.getValue(tripId)
        assertEquals("ENABLED", trip.protectionStatus)
        assertTrue(trip.tcAccepted)
    }
}

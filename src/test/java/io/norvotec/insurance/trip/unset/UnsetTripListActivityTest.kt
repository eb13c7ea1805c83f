package io.norvotec.insurance.trip.unset

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.startup.InitializationProvider
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.createTrip
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.tac.TermsAndConditionsActivity
import io.norvotec.insurance.view.CompensationSliderView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Protecting both unset trips at once from the multitrip screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UnsetTripListActivityTest : StandInTest() {

    @Test
    fun activatingBothUnsetTripsEnablesThem() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val host = registeredHost()
        val ids = listOf("FB471", "FB431").map { createTrip(host, it).id }

        val list = Robolectric.buildActivity(UnsetTripListActivity::class.java).setup().get()
        val activate = list.findViewById<View>(R.id.unset_trips_activate_protection_button)!!
        // Both trips start checked once the list has loaded.
        idleUntil { activate.isEnabled && list.findViewById<CompensationSliderView>(R.id.unset_trips_compensation_slider)!!.selectedCoverageAmount != null }
        activate.performClick()
        val intent = shadowOf(list).nextStartedActivityForResult.intent
        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        terms.findViewById<EditText>(R.id.tac_first_name)!!.setText("Ann")
        terms.findViewById<EditText>(R.id.tac_last_name)!!.setText("Lee")
        terms.findViewById<EditText>(R.id.tac_email)!!.setText("ann@example.com")
        terms.findViewById<View>(R.id.tac_accept_button)!!.performClick()
        idleUntil { terms.isFinishing }

        ids.forEach { assertEquals("ENABLED", BackendStandIn.store.trips.getValue(it).protectionStatus) }
    }
}

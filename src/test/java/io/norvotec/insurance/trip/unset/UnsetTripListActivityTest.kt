package io.norvotec.insurance.trip.unset

import android.view.View
import android.widget.TextView
import backend.BackendStandIn
import com.google.gson.JsonObject
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.follow
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.launch
import io.norvotec.insurance.acceptTerms
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.view.CompensationSliderView
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Unset trips found since home last looked, opened from home and protected at once, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UnsetTripListActivityTest : StandInTest() {

    @Test
    fun homeOpensNewUnsetTripsAndActivatingBothEnablesThem() {
        reachHome()
        // Found after the first home checked (and stored when it did), as calendar sync finds them.
        idleUntil { RuntimeEnvironment.getApplication().getSharedPreferences("TripManager", 0).all.isNotEmpty() }
        val store = BackendStandIn.store
        val ids = listOf("FB471", "FB431").map { number ->
            val body = JsonObject().apply {
                addProperty("flightNumber", number)
                addProperty("flightDate", LocalDate.now().plusDays(1).toString())
            }
            // The trips go straight into the store, so the app learns of them only at its next
            // check.
            store.createTrip(store.users.values.single(), body).getAsJsonObject("userTrip").get("id").asString
        }

        // The start screen leads to home. Home then opens the unset list, because trips were
        // created after its last check.
        val list = follow(follow(launch())) as UnsetTripListActivity
        val activate = list.findViewById<View>(R.id.unset_trips_activate_protection_button)!!
        // Both trips start checked once the list has loaded.
        idleUntil { activate.isEnabled && list.findViewById<CompensationSliderView>(R.id.unset_trips_compensation_slider)!!.selectedCoverageAmount != null }
        // The payout shows its euro sign once.
        assertTrue(Regex("€[0-9]+").matches(list.findViewById<TextView>(R.id.coverage_amount)!!.text))
        activate.performClick()
        // Protection is enabled only once the terms are accepted.
        acceptTerms(list)

        ids.forEach { assertEquals("ENABLED", store.trips.getValue(it).protectionStatus) }
    }
}

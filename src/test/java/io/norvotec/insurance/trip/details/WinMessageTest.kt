/*
 * Protects a new FB471 trip with 90 minutes of euro coverage through the trip service. It then
 * makes the backend report the flight 200 minutes late and moves the backend clock three days on.
 * Opening LoadTripActivity with the trip id, as the win notification does, must lead to trip
 * details whose status card shows a €56 win. Tapping the card opens the win screen with its
 * message, and the win screen's action opens the payment-method editor.
 */
package io.norvotec.insurance.trip.details

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.registeredHost
import io.norvotec.insurance.createTrip
import io.norvotec.insurance.follow
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.profile.EditPaymentMethodActivity
import io.norvotec.insurance.view.NorvotecCardView
import java.time.Clock
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The win of a protected trip whose flight landed later than its chosen coverage, as the trip screen shows it. */
@RunWith(RobolectricTestRunner::class)
class WinMessageTest : StandInTest() {

    @Test
    fun delayPastTheCoverageShowsTheWinAndAsksForAPayoutMethod() {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val host = registeredHost()
        val trip = createTrip(host, "FB471")
        var protected = false
        // Coverage is saved through the service with terms accepted and the user's details,
        // skipping the terms screen; the success callback sets protected, which the next line
        // waits for.
        host.tripsService.updateTripCoverage(trip.id, 90, null, Currency.EUR, ProtectionStatus.ENABLED, true,
            "ann@example.com", "Ann", "Lee", host, { protected = true }) { false }
        idleUntil { protected }
        // The flight-status feed reports the flight 200 minutes late, and three days pass.
        val store = BackendStandIn.store
        // The delay is keyed by the id of the trip's first flight; 200 minutes is past the 90
        // chosen, which makes the trip a win.
        store.delays[store.trips.getValue(trip.id).first.id] = 200
        // Offsetting only the store's clock puts the flight three days in the past without moving
        // the device clock.
        store.clock = Clock.offset(Clock.systemUTC(), Duration.ofDays(3))

        // The win notification opens the trip by its id.
        val loading = Robolectric.buildActivity(LoadTripActivity::class.java, Intent()
            .putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_TRIP_ID", trip.id)).setup().get()
        val details = follow(loading)
        val card = details.findViewById<NorvotecCardView>(R.id.trip_details_status_card)
        // The amount, €56, comes from the backend's win, not from the 90-minute coverage or the
        // 200-minute delay directly.
        assertEquals("You get €56 for this delayed flight.", card.text)
        card.findViewById<View>(R.id.card_content).performClick()
        val win = follow(details)
        assertEquals("Your flight arrived more than 90 minutes late, so you get €56!", win.findViewById<TextView>(R.id.win_message_text).text.toString().trim())

        win.findViewById<View>(R.id.win_message_action).performClick()
        assertEquals(EditPaymentMethodActivity::class.java.name, nextStarted(win).component!!.className)
    }
}

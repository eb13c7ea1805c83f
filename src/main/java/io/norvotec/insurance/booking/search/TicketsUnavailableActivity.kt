/*
 * Offers an email subscription when tickets are unavailable. An "offered" event is tracked when
 * the screen is created. Done checks the email and, if it is valid, tracks a "subscribed" event
 * carrying the address and finishes. Close acts as a back press.
 */
package io.norvotec.insurance.booking.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsTracker
import app.analytics.events.TicketUnavailableSubscribeOfferedEvent
import app.analytics.events.TicketUnavailableSubscribedEvent
import app.ui.extensions.viewLifecycleById
import app.util.applyValidation
import app.util.getTextOrEmpty
import app.util.isValidEmail
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener
import com.dorvator.sdk.view.setOnClickOncePerResumeListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import javax.inject.Inject

class TicketsUnavailableActivity : AppCompatActivity() {

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private val closeButton by viewLifecycleById<View>(R.id.tickets_unavailable_close)

    private val emailInput by viewLifecycleById<EditText>(R.id.tickets_unavailable_email)

    private val doneButton by viewLifecycleById<View>(R.id.tickets_unavailable_done)

    private fun setupListeners() {
        closeButton.setOnClickOncePerResumeListener(this) {
            onBackPressed()
        }

        // The click is registered with a 1000 ms period. If the email fails validation, the screen
        // stays open and no event is sent.
        doneButton.setOnClickOncePerPeriodListener(1000L) {
            if (emailInput.applyValidation({ it.isValidEmail() })) {
                analyticsTracker.trackBundleEvent(TicketUnavailableSubscribedEvent(emailInput.getTextOrEmpty()))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come before trackEvent, because analyticsTracker is lateinit.
        FlightsApplication.appComponent.inject(this)

        analyticsTracker.trackEvent(TicketUnavailableSubscribeOfferedEvent())

        setContentView(R.layout.activity_tickets_unavailable)

        // This runs after setContentView, so the id-based views exist in the inflated layout.
        setupListeners()
    }
}

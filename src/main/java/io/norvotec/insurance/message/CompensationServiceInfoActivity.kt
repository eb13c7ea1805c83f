/*
 * Shows a compensation-service info screen for a trip whose ID arrives as an intent extra. start
 * puts the ID on the intent, and onCreate injects dependencies, inflates the layout and reads the
 * ID back. The close button only finishes. The explore-flights button first asks TripManager to
 * disable protection for that trip, then opens ticket search in MainActivity and finishes this
 * activity together with those below it in the task.
 */
package io.norvotec.insurance.message

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.analytics.events.AppFlowEvent
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.navigation.MainActivity
import javax.inject.Inject
import app.flights.TripManager
import app.ui.extensions.viewLifecycleById

class CompensationServiceInfoActivity : AppCompatActivity() {

    private val closeButton by viewLifecycleById<View>(R.id.compensation_service_info_close)

    private val exploreFlightsButton by viewLifecycleById<View>(R.id.compensation_service_info_explore_flights)

    private var saveTripId: String? = null

    @Inject
    lateinit var tripService: TripManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    companion object {
        fun start(context: Context, tripId: String?) {
            val intent = Intent(context, CompensationServiceInfoActivity::class.java)
            // A null tripId is allowed; the key must match the one read in onCreate.
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SAVE_TRIP_ID", tripId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before any click can reach tripService or analyticsTracker, which are
        // lateinit and would throw if read uninitialised.
        FlightsApplication.appComponent.inject(this)

        setContentView(R.layout.activity_compensation_service_info)

        saveTripId = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SAVE_TRIP_ID")

        closeButton.onClick(this) { finish() }
        exploreFlightsButton.onClick(this) {
            disableCoverage {
                MainActivity.navigateTo(this, MainActivity.NavigationItem.SEARCH_TICKETS, true)
                finishAffinity()
            }
        }
    }

    /**
     * Runs callback exactly once on every path, so navigation happens whether or not coverage was
     * actually disabled.
     */
    private fun disableCoverage(callback: () -> Unit) {
        // Copying the mutable property into a local lets the null check smart-cast it.
        val tripId = saveTripId
        if (tripId != null) {
            // Success logs COVERAGE_DISABLED before calling back; on error the callback still
            // runs, and the lambda then returns false.
            tripService.disableTripProtection(
                    tripId,
                    null,
                    null,
                    null,
                    ProtectionStatus.DISABLED,
                    context = this,
                    onSuccess = {
                        analyticsTracker.trackEvent(AppFlowEvent.COVERAGE_DISABLED)
                        callback()
                    },
                    onError = {
                        callback()
                        false
                    })
        } else {
            // Without a trip ID nothing is disabled and navigation proceeds directly.
            callback()
        }
    }
}

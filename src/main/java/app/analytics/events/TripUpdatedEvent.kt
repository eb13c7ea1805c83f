/*
 * Reports a trip update, adding via, source, passenger count and code count taken from the
 * injected analytics context.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.analytics2.AnalyticsContext
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

/**
 * Trip updated analytics event
 */
class TripUpdatedEvent: BundleEvent("trip_updated") {

	/**
	 * Fills analyticsContext at construction so that the lambda below can read it later.
	 */
	init {
		FlightsApplication.appComponent.inject(this)
	}

	@Inject
	lateinit var analyticsContext: AnalyticsContext

	/**
	 * Context values are read when the bundle is built, not when the event is created, so they
	 * reflect the context at that moment; each null value is skipped.
	 */
	override val bundleInitializer: Bundle.() -> Unit = {
		analyticsContext.via?.run {
            putString("via", this)
        }

		analyticsContext.source?.run {
            putString("source", this)
        }

		analyticsContext.numPassengers?.run {
            putInt("num_passengers", this.toInt())
        }

		analyticsContext.numCodes?.run {
            putInt("num_codes", this.toInt())
        }
	}
}

/*
 * Builds a "trip_created" event whose "via", "num_passengers" and "num_codes" values come from the
 * injected AnalyticsContext.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.analytics2.AnalyticsContext
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

class TripCreatedEvent: BundleEvent("trip_created") {
    /**
     * This is filled by the inject call in init; the bundle lambda must not run before that.
     */
    @Inject
    lateinit var analyticsContext: AnalyticsContext

    /**
     * Each value is written only if the context holds it, and the two counts are stored as ints.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        analyticsContext.via?.let { via -> it.putString("via", via) }
        analyticsContext.numPassengers?.let { num -> it.putInt("num_passengers", num) }
        analyticsContext.numCodes?.let { num -> it.putInt("num_codes", num) }
    }

    init {
        FlightsApplication.appComponent.inject(this)
    }
}

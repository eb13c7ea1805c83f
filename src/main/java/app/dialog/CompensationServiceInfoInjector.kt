package app.dialog

import app.analytics.AnalyticsTracker
import app.flights.TripManager
import io.norvotec.insurance.message.CompensationServiceInfoActivity

/**
 * Sets the fields of CompensationServiceInfoActivity that DaggerAppComponent fills, one static call per field.
 */
object CompensationServiceInfoInjector {
    /**
     * Each method sets one field only, so an activity needs both calls before it uses the trip
     * service and the tracker.
     */
    @JvmStatic
    fun injectTripManager(instance: CompensationServiceInfoActivity, tripService: TripManager) {
        instance.tripService = tripService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: CompensationServiceInfoActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

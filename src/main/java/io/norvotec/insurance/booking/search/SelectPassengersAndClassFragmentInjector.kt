package io.norvotec.insurance.booking.search

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of SelectPassengersAndClassFragment that DaggerAppComponent fills, one static call per field.
 */
object SelectPassengersAndClassFragmentInjector {
    /**
     * Only the tracker is set here; a later call overwrites it.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: SelectPassengersAndClassFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

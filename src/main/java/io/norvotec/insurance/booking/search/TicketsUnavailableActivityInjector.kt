package io.norvotec.insurance.booking.search

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of TicketsUnavailableActivity that DaggerAppComponent fills, one static call per field.
 */
object TicketsUnavailableActivityInjector {
    /**
     * Static for Java callers; it only assigns the tracker field.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: TicketsUnavailableActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

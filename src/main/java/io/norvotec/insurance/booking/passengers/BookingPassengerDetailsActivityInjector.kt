package io.norvotec.insurance.booking.passengers

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of BookingPassengerDetailsActivity that DaggerAppComponent fills, one static call per field.
 */
object BookingPassengerDetailsActivityInjector {
    /**
     * Overwrites the field on every call; the last tracker passed wins.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: BookingPassengerDetailsActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

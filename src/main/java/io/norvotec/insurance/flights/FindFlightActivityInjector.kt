/*
 * Each method stores one dependency reference in its own field of the FindFlightActivity passed
 * in, and none reads another field, so the three calls may run in any order.
 */
package io.norvotec.insurance.flights

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.flights.TripManager

/**
 * Sets the fields of FindFlightActivity that DaggerAppComponent fills, one static call per field.
 */
object FindFlightActivityInjector {
    /**
     * The TripManager is stored in the field tripsService, not in one named tripManager.
     */
    @JvmStatic
    fun injectTripManager(instance: FindFlightActivity, tripsService: TripManager) {
        instance.tripsService = tripsService
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: FindFlightActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: FindFlightActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

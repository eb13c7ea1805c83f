/*
 * Each of the five methods stores one dependency reference in its own field of the given
 * FlightsFragment. No call reads or depends on another, so the order is free, and a repeated call
 * overwrites the earlier value.
 */
package io.norvotec.insurance.flights

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.flights.FlightsCache
import app.flights.TripManager
import segment.SegmentAnalyticsTracker

/**
 * Sets the fields of FlightsFragment that DaggerAppComponent fills, one static call per field.
 */
object FlightsFragmentInjector {
    /**
     * The FlightsCache is stored in a field named flightService.
     */
    @JvmStatic
    fun injectFlightsCache(instance: FlightsFragment, flightService: FlightsCache) {
        instance.flightService = flightService
    }

    @JvmStatic
    fun injectTripManager(instance: FlightsFragment, tripsService: TripManager) {
        instance.tripsService = tripsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: FlightsFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: FlightsFragment, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    /**
     * Sets segmentAnalyticsTracker, a field apart from analyticsTracker, so the fragment holds
     * both trackers.
     */
    @JvmStatic
    fun injectSegmentAnalyticsTracker(instance: FlightsFragment, segmentAnalyticsTracker: SegmentAnalyticsTracker) {
        instance.segmentAnalyticsTracker = segmentAnalyticsTracker
    }
}

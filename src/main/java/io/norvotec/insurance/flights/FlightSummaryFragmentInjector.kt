/*
 * Each method stores one reference in a distinct field of the FlightSummaryFragment passed in. The
 * parameters are non-null Kotlin types, so a null passed from Java fails the parameter check
 * before anything is assigned.
 */
package io.norvotec.insurance.flights

import app.analytics.AnalyticsTracker
import app.flights.TripManager
import app.flights.UserRepository

/**
 * Sets the fields of FlightSummaryFragment that DaggerAppComponent fills, one static call per field.
 */
object FlightSummaryFragmentInjector {
    @JvmStatic
    fun injectUserRepository(instance: FlightSummaryFragment, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectTripManager(instance: FlightSummaryFragment, tripsService: TripManager) {
        instance.tripsService = tripsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: FlightSummaryFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

/*
 * Each method assigns one dependency to the UnsetTripListActivity field of the same name. The six
 * calls share no state and may run in any order. All six fields are lateinit, so reading one that
 * no call has set throws UninitializedPropertyAccessException.
 */
package io.norvotec.insurance.trip.unset

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.flights.TripManager
import app.flights.UserRepository
import notifications.NotificationService
import selbevex.FlightsSettings

/**
 * Sets the fields of UnsetTripListActivity that DaggerAppComponent fills, one static call per field.
 */
object UnsetTripListActivityInjector {
    /**
     * A repeated call overwrites the field, and nothing checks for an earlier value.
     */
    @JvmStatic
    fun injectTripManager(instance: UnsetTripListActivity, tripManager: TripManager) {
        instance.tripManager = tripManager
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: UnsetTripListActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    /**
     * activateProtection uses this field to set the trip-create flow.
     */
    @JvmStatic
    fun injectAnalyticsContext(instance: UnsetTripListActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    @JvmStatic
    fun injectFlightsSettings(instance: UnsetTripListActivity, flightsSettings: FlightsSettings) {
        instance.flightsSettings = flightsSettings
    }

    @JvmStatic
    fun injectUserRepository(instance: UnsetTripListActivity, userRepository: UserRepository) {
        instance.userRepository = userRepository
    }

    @JvmStatic
    fun injectNotificationService(instance: UnsetTripListActivity, notificationService: NotificationService) {
        instance.notificationService = notificationService
    }
}

/*
 * Each of the six methods assigns one dependency to a TripDetailsActivity field and does nothing
 * else. They share no state, so they may be called in any order, and a repeated call replaces the
 * value.
 */
package io.norvotec.insurance.trip.details

import app.analytics2.AnalyticsContext
import app.flights.TripManager
import app.flights.UserRepository
import app.net.ApiClient
import notifications.NotificationService
import selbevex.FlightsSettings

/**
 * Sets the fields of TripDetailsActivity that DaggerAppComponent fills, one static call per field.
 */
object TripDetailsActivityInjector {
    @JvmStatic
    fun injectTripManager(instance: TripDetailsActivity, tripService: TripManager) {
        instance.tripService = tripService
    }

    @JvmStatic
    fun injectUserRepository(instance: TripDetailsActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    /**
     * The FlightsSettings is held in appSettings.
     */
    @JvmStatic
    fun injectFlightsSettings(instance: TripDetailsActivity, appSettings: FlightsSettings) {
        instance.appSettings = appSettings
    }

    /**
     * The ApiClient is held in the field named defaultHttpClient.
     */
    @JvmStatic
    fun injectApiClient(instance: TripDetailsActivity, defaultHttpClient: ApiClient) {
        instance.defaultHttpClient = defaultHttpClient
    }

    /**
     * The NotificationService is held in the field named localNotificationManager.
     */
    @JvmStatic
    fun injectNotificationService(instance: TripDetailsActivity, localNotificationManager: NotificationService) {
        instance.localNotificationManager = localNotificationManager
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: TripDetailsActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }
}

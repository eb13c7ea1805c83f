/*
 * Each method stores one reference in one @Inject lateinit field of MainActivity.
 * MainActivity.onCreate calls appComponent.inject(this) right after super.onCreate. Any of these
 * fields read before its setter runs throws UninitializedPropertyAccessException.
 */
package io.norvotec.insurance.navigation

import app.analytics2.AnalyticsContext
import app.calendarsync.CalendarSyncManager
import app.flights.TripManager
import app.net.ApiClient
import selbevex.FlightsSettings

/**
 * Sets the fields of MainActivity that DaggerAppComponent fills, one static call per field.
 */
object MainActivityInjector {
    @JvmStatic
    fun injectFlightsSettings(instance: MainActivity, flightsSettings: FlightsSettings) {
        instance.flightsSettings = flightsSettings
    }

    @JvmStatic
    fun injectApiClient(instance: MainActivity, apiClient: ApiClient) {
        instance.apiClient = apiClient
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: MainActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    @JvmStatic
    fun injectCalendarSyncManager(instance: MainActivity, calendarSyncManager: CalendarSyncManager) {
        instance.calendarSyncManager = calendarSyncManager
    }

    /**
     * onResume uses tripManager to check for new unset trips, so this must have run before the
     * activity resumes.
     */
    @JvmStatic
    fun injectTripManager(instance: MainActivity, tripManager: TripManager) {
        instance.tripManager = tripManager
    }
}

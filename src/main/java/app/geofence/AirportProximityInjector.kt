package app.geofence

import app.analytics.AnalyticsTracker
import app.flights.UserRepository
import io.norvotec.insurance.reengagement.AirportProximityReceiver
import notification.NotificationSender
import selbevex.FlightsSettings

/**
 * Sets the fields of AirportProximityReceiver that DaggerAppComponent fills, one static call per field.
 */
object AirportProximityInjector {
    @JvmStatic
    fun injectNotificationSender(instance: AirportProximityReceiver, notificationManager: NotificationSender) {
        instance.notificationManager = notificationManager
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: AirportProximityReceiver, analytics: AnalyticsTracker) {
        instance.analytics = analytics
    }

    @JvmStatic
    fun injectFlightsSettings(instance: AirportProximityReceiver, flightsSettings: FlightsSettings) {
        instance.flightsSettings = flightsSettings
    }

    @JvmStatic
    fun injectUserRepository(instance: AirportProximityReceiver, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

/*
 * Posts an airport notification when a geofence event shows the user lingering inside an airport
 * geofence. onReceive injects dependencies and parses the event, sends errors to the error handler
 * and passes the rest to handleGeofenceEvent. That method goes on only for a dwell transition and
 * only when the user has near-airport notifications on. sendNotificationIfNotAlreadyTriggered then
 * uses the last geofence id and trigger time kept in flightsSettings to suppress repeat
 * notifications.
 */
package io.norvotec.insurance.reengagement

import app.analytics.AnalyticsTracker
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL
import com.google.android.gms.location.GeofencingEvent
import selbevex.FlightsSettings
import app.geofence.AirportNotification
import app.geofence.GeofenceErrorHandler
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject
import app.logging.Logger
import notification.NotificationSender
import app.flights.UserRepository

class AirportProximityReceiver : BroadcastReceiver() {

    @Inject lateinit var notificationManager: NotificationSender
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var flightsSettings: FlightsSettings
    @Inject lateinit var usersService: UserRepository

    override fun onReceive(context: Context, intent: Intent) {
        // Injection runs first, so the lateinit fields are set before they are read; not in the
        // constructor, as a host may build the receiver before the application has its component.
        FlightsApplication.appComponent.inject(this)
        Logger.info("Geofence intent received")

        // When the intent carries no geofencing event, the broadcast is dropped without logging
        // anything further.
        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return
        when {
            geofencingEvent.hasError() -> GeofenceErrorHandler.logGeofenceError(geofencingEvent.errorCode)
            else -> handleGeofenceEvent(context, geofencingEvent)
        }
    }

    private fun handleGeofenceEvent(context: Context, geofencingEvent: GeofencingEvent) {
        val receivedTransition: Int = geofencingEvent.geofenceTransition

        // Enter and exit transitions are ignored, so only a dwell inside a geofence can lead to a
        // notification.
        if (isNearAirportEnabled() && receivedTransition == GEOFENCE_TRANSITION_DWELL) {
            sendNotificationIfNotAlreadyTriggered(context, geofencingEvent)
        }
    }

    private fun sendNotificationIfNotAlreadyTriggered(context: Context, geofencingEvent: GeofencingEvent) {
        // Only the first triggering geofence is considered; a null or empty list gives a null id
        // and nothing is sent.
        val triggeringGeofence = geofencingEvent.triggeringGeofences?.getOrNull(0)
        val currentGeofenceId = triggeringGeofence?.requestId

        if (currentGeofenceId == null) return

        // Example: geofence "A" fired two hours ago and fires again, so nothing is sent; after
        // more than four hours it is sent again, and a different id is sent at once whatever the
        // time.
        val shouldSendNotification = currentGeofenceId != flightsSettings.lastTriggeredGeofenceId || isRefreshDue()
        if (shouldSendNotification) {
            // Both values are stored before sending, so the next event is compared against this
            // trigger.
            flightsSettings.setLastGeofenceTriggerTimestamp(System.currentTimeMillis())
            flightsSettings.setLastTriggeredGeofenceId(currentGeofenceId)
            notificationManager.sendNotification(
                AirportNotification(context))
        }
    }

    private fun isNearAirportEnabled(): Boolean {
        // A missing user or missing preferences count as disabled.
        return usersService.getUser()?.notificationPreferences?.nearAirport ?: false
    }

    // More than 4 hours since the last geofence notification
    private fun isRefreshDue(): Boolean {
        return System.currentTimeMillis() - flightsSettings.lastGeofenceTriggerTimestamp > 4 * 60 * 60 * 1000L
    }
}

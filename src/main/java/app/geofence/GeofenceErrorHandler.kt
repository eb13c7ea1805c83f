package app.geofence

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.GeofenceStatusCodes
import app.logging.Logger

/**
 * Logs errors of the geofence api
 */
object GeofenceErrorHandler {

    /**
     * Logs an error message for the given status code
     */
    fun logGeofenceError(errorCode: Int) {
        // Only three status codes get their own message; every other code is logged as unknown.
        val errorMessage = when (errorCode) {
            GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> "Geofence is not available"
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> "Too many geofences"
            GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> "Too many pending intents"
            else -> "Unknown geofence api error"
        }

        Logger.error(errorMessage)
    }

    /**
     * Handles an api exception on adding geofences
     */
    fun handleGeofenceException(exception: Exception) {
        // Status codes are only available on ApiException; anything else is logged with its stack
        // trace.
        when (exception) {
            is ApiException -> logGeofenceError(exception.statusCode)
            else -> Logger.exception(exception, "Unknown error")
        }
    }
}

/*
 * Reacts to device broadcasts by queueing a fresh geofence registration. Boot completion always
 * queues it. A location mode change queues it only when the GPS or network provider is enabled.
 * isLocationEnabled returns false if the LocationManager is unavailable or the provider check
 * throws, so in those cases a mode change is ignored.
 */
package io.norvotec.insurance.reengagement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.logging.Logger

/**
 * Registers the airport geofences again after boot, or when the location mode changes
 * and location is enabled.
 */
class ReregisterGeofencesReceiver : BroadcastReceiver() {

    private fun isLocationEnabled(context: Context): Boolean {
        var locationMode = false

        // A null LocationManager skips the block, leaving the result false.
        ContextCompat.getSystemService(context, LocationManager::class.java)?.run {
            try {
                locationMode = isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Logger.error(e, "Problem when checking location mode")
            }
        }

        return locationMode
    }

    override fun onReceive(context: Context, intent: Intent) {

        // Any other action, or a mode change with location off, does nothing.
        val isExpectedIntentAction = intent.action == Intent.ACTION_BOOT_COMPLETED
            || (intent.action == LocationManager.MODE_CHANGED_ACTION && isLocationEnabled(context))

        if (isExpectedIntentAction) {
            RegisterAirportGeofencesService.enqueueRegistration(context)
        }
    }
}

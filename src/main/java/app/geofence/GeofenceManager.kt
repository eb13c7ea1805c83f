/*
 * Registers airport geofences that send dwell transitions to a broadcast receiver, gated by the
 * user's near-airport preference and the fine-location permission. fetchGeofences is the entry
 * point: it asks the geofence service for geofences, passing the last known location when
 * permission allows. It hands the returned list to registerGeofences, which clears the old set and
 * adds up to 100 new ones. The geofencing client exists only when Play services is neither missing
 * nor disabled, and every client call goes through a null-safe call.
 */
package app.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.flights.GeofenceService
import app.flights.UserRepository
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import io.norvotec.insurance.model.ReengagementGeofence
import io.norvotec.insurance.reengagement.AirportProximityReceiver
import app.logging.Logger

/**
 * Manager to add and remove geofences for user location
 */
class GeofenceManager(
    private val context: Context,
    private val usersService: UserRepository,
    private val airportGeofenceService: GeofenceService
) {

    private var geofencingClient: GeofencingClient? = null

    init {
        val apiAvailability = GoogleApiAvailability.getInstance()
        // Any other status, including one that only needs an update, still creates the client;
        // only missing or disabled services leave it null.
        if (apiAvailability.isGooglePlayServicesAvailable(context).let { it != ConnectionResult.SERVICE_MISSING && it != ConnectionResult.SERVICE_DISABLED }) {
            geofencingClient = LocationServices.getGeofencingClient(context)
        }
    }

    private fun onGeofencesAdded(onComplete: GeofenceCallback?, nothing: Void?) {
        Logger.info("Geofences added")

        onComplete?.onComplete()
    }

    private fun onGeofencesAddFailed(onComplete: GeofenceCallback?, exception: Exception) {
        GeofenceErrorHandler.handleGeofenceException(exception)

        onComplete?.onComplete()
    }

    /**
     * Geofences registered under the shared pending intent are removed first, so each call
     * replaces the previous set instead of adding to it.
     */
    private fun registerGeofences(geofences: List<ReengagementGeofence>, onComplete: GeofenceCallback?) {
        // Clear existing geofences
        geofencingClient?.removeGeofences(geofencePendingIntent)

        val geofenceList = geofences
            .map {
                Geofence.Builder().apply {
                    setRequestId(it.uuid)
                    // Each geofence is keyed by its uuid and is a circle of the given radius in
                    // metres around the coordinates.
                    setCircularRegion(it.latitude, it.longitude, it.radiusInMeters)
                    setLoiteringDelay(LOITERING_DELAY_MS)
                    setExpirationDuration(Geofence.NEVER_EXPIRE)

                    // specify geofence to detect `GEOFENCE_TRANSITION_DWELL` transitions.
                    setTransitionTypes(Geofence.GEOFENCE_TRANSITION_DWELL)
                }.build()
            }

        // Without fine-location permission, no geofences are added and the callback runs at the
        // end.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (geofenceList.isNotEmpty()) {
                // at most 100 geofences are registered
                val geofencingRequest = buildGeofencingRequest(geofenceList.take(100))
                // The callback is run by the success or failure listener; if the client is null,
                // no listener is attached.
                geofencingClient?.addGeofences(geofencingRequest, geofencePendingIntent)
                    ?.addOnSuccessListener { onGeofencesAdded(onComplete, it) }
                    ?.addOnFailureListener { onGeofencesAddFailed(onComplete, it) }
                // Returning here keeps the callback from also running at the end of the method.
                return
            }
            Logger.warning("No geofences returned from the server")
        } else {
            Logger.info("Location permission is not granted, will not add geofences")
        }
        // This is reached for an empty list or a missing permission.
        onComplete?.onComplete()
    }

    /**
     * Returns a [GeofencingRequest] with the [Geofence]s to be registered
     *
     * @return [GeofencingRequest]
     */
    private fun buildGeofencingRequest(geofenceList: List<Geofence>): GeofencingRequest {
        // Because of the initial dwell trigger, a user already inside a region also gets an event,
        // once the loitering delay has passed.
        return GeofencingRequest.Builder()
            .apply {
                // if the user is already inside a region when the geofence is added,
                // a dwell transition is triggered: `INITIAL_TRIGGER_DWELL` specifies that
                setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                addGeofences(geofenceList)
            }
            .build()
    }

    /**
     * A missing user or missing preferences count as disabled.
     */
    private fun isNearAirportEnabled() =
            usersService.getUser()?.notificationPreferences?.nearAirport ?: false

    /**
     * The intent is built once and reused, so removal and registration refer to the same
     * broadcast. FLAG_MUTABLE lets the system add the transition details to it.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, AirportProximityReceiver::class.java)
        PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun fetchGeofences(onComplete: GeofenceCallback? = null) {
        val onGeofencesFetched: (List<ReengagementGeofence>) -> Unit = {
            registerGeofences(it, onComplete)
        }

        // With the preference off, existing geofences are removed and onComplete is called directly.
        if (!isNearAirportEnabled()) {
            // With the preference off, geofences registered by earlier calls are cleared.
            geofencingClient?.removeGeofences(geofencePendingIntent)

            onComplete?.onComplete()
            return
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // lastLocation may be null, and then null coordinates are passed on; if the task
            // fails, the service is not called.
            LocationServices.getFusedLocationProviderClient(context).lastLocation
                .addOnSuccessListener { airportGeofenceService.fetchGeofences(it?.latitude, it?.longitude, onGeofencesFetched) }
        } else {
            airportGeofenceService.fetchGeofences(null, null, onGeofencesFetched)
        }
    }

    companion object {
        /**
         * 15 × 60 × 1000 = 900,000 ms, so a dwell fires after the user stays in a region for 15
         * minutes.
         */
        private const val LOITERING_DELAY_MS = 15 * 60 * 1000
    }

}

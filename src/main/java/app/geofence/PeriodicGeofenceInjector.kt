package app.geofence

import io.norvotec.insurance.reengagement.PeriodicRegisterAirportGeofencesService

/**
 * Sets the fields of PeriodicRegisterAirportGeofencesService that DaggerAppComponent fills, one static call per field.
 */
object PeriodicGeofenceInjector {
    @JvmStatic
    fun injectGeofenceManager(instance: PeriodicRegisterAirportGeofencesService, airportGeofencingClient: GeofenceManager) {
        // A later call replaces the client set by an earlier one.
        instance.airportGeofencingClient = airportGeofencingClient
    }
}

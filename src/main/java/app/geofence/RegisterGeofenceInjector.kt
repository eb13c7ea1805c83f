package app.geofence

import io.norvotec.insurance.reengagement.RegisterAirportGeofencesService

/**
 * Sets the fields of RegisterAirportGeofencesService that DaggerAppComponent fills, one static call per field.
 */
object RegisterGeofenceInjector {
    @JvmStatic
    fun injectGeofenceManager(instance: RegisterAirportGeofencesService, airportGeofencingClient: GeofenceManager) {
        // A later call replaces the client set by an earlier one.
        instance.airportGeofencingClient = airportGeofencingClient
    }
}

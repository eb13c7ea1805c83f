package io.norvotec.insurance.trip.details

import app.flights.TripManager

/**
 * Sets the fields of LoadTripActivity that DaggerAppComponent fills, one static call per field.
 */
object LoadTripActivityInjector {
    /**
     * The field is tripService and holds the TripManager.
     */
    @JvmStatic
    fun injectTripManager(instance: LoadTripActivity, tripService: TripManager) {
        instance.tripService = tripService
    }
}

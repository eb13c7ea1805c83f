package io.norvotec.insurance.fileshare

import app.flights.TripManager
import app.flights.UserRepository

/**
 * Sets the fields of ShareFileScanActivity that DaggerAppComponent fills, one static call per field.
 */
object ShareFileScanActivityInjector {
    /**
     * Static, so callable from Java without INSTANCE.
     */
    @JvmStatic
    fun injectTripManager(instance: ShareFileScanActivity, usersTripsService: TripManager) {
        // The TripManager is stored in the field named usersTripsService.
        instance.usersTripsService = usersTripsService
    }

    @JvmStatic
    fun injectUserRepository(instance: ShareFileScanActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

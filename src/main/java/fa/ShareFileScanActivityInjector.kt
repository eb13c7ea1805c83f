package fa

import app.flights.TripManager
import app.flights.UserRepository
import io.norvotec.insurance.fileshare.ShareFileScanActivity

/**
 * Sets the fields of ShareFileScanActivity that DaggerAppComponent fills, one static call per field.
 */
object ShareFileScanActivityInjector {
    @JvmStatic
    fun injectTripManager(instance: ShareFileScanActivity, usersTripsService: TripManager) {
        instance.usersTripsService = usersTripsService
    }

    @JvmStatic
    fun injectUserRepository(instance: ShareFileScanActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

package za

import app.flights.UserRepository
import io.norvotec.insurance.rateus.RateUsActivity

/**
 * Sets the fields of RateUsActivity that DaggerAppComponent fills, one static call per field.
 */
object RateUsActivityInjector {
    @JvmStatic
    fun injectUserRepository(instance: RateUsActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

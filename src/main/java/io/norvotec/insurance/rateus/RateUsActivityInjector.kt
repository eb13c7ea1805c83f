package io.norvotec.insurance.rateus

import app.flights.UserRepository

/**
 * Sets the fields of RateUsActivity that DaggerAppComponent fills, one static call per field.
 */
object RateUsActivityInjector {
    /**
     * The field is usersService and holds the UserRepository.
     */
    @JvmStatic
    fun injectUserRepository(instance: RateUsActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

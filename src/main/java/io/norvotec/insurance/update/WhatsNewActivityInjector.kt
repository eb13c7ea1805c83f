package io.norvotec.insurance.update

import app.flights.UserRepository
import selbevex.FlightsSettings

/**
 * Sets the fields of WhatsNewActivity that DaggerAppComponent fills, one static call per field.
 */
object WhatsNewActivityInjector {
    /**
     * The method names follow the parameter types; the fields set are appSettings and
     * usersService.
     */
    @JvmStatic
    fun injectFlightsSettings(instance: WhatsNewActivity, appSettings: FlightsSettings) {
        instance.appSettings = appSettings
    }

    @JvmStatic
    fun injectUserRepository(instance: WhatsNewActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

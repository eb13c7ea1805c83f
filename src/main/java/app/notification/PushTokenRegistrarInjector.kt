package app.notification

import app.flights.UserRepository

/**
 * Sets the fields of PushTokenRegistrar that DaggerAppComponent fills, one static call per field.
 */
object PushTokenRegistrarInjector {
    @JvmStatic
    fun injectUserRepository(instance: PushTokenRegistrar, usersService: UserRepository) {
        // Plain field write. A later call replaces the repository set earlier.
        instance.usersService = usersService
    }
}

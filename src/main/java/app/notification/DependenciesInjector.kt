package app.notification

import android.content.Context
import app.flights.UserRepository

/**
 * Sets the fields of Dependencies that DaggerAppComponent fills, one static call per field.
 */
object DependenciesInjector {
    @JvmStatic
    fun injectContext(instance: BaseNotification.Dependencies, context: Context) {
        // Plain field writes. Each call replaces what an earlier call set.
        instance.context = context
    }

    @JvmStatic
    fun injectUserRepository(instance: BaseNotification.Dependencies, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

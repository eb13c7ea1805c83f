/*
 * Each method stores one reference in a field of the given BaseEditProfileActivity. Because the
 * parameters take that type, instances of any subclass are accepted too. The three distinct fields
 * may be set in any order.
 */
package io.norvotec.insurance.profile

import app.analytics.AnalyticsTracker
import app.flights.UserRepository
import selbevex.FlightsSettings

/**
 * Sets the fields of BaseEditProfileActivity that DaggerAppComponent fills, one static call per field.
 */
object BaseEditProfileActivityInjector {
    @JvmStatic
    fun injectUserRepository(instance: BaseEditProfileActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: BaseEditProfileActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectFlightsSettings(instance: BaseEditProfileActivity, appSettings: FlightsSettings) {
        instance.appSettings = appSettings
    }
}

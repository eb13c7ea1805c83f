/*
 * Each method stores one reference in a field of the given SplashActivity. The four calls touch
 * distinct fields, so they may run in any order, and calling one twice keeps only the last value.
 */
package io.norvotec.insurance.navigation

import app.flights.BookingFlow
import app.flights.UserReferralService
import app.flights.UserRepository
import selbevex.FlightsSettings

/**
 * Sets the fields of SplashActivity that DaggerAppComponent fills, one static call per field.
 */
object SplashActivityInjector {
    /**
     * The parameter and field are named usersService, while the type is UserRepository.
     */
    @JvmStatic
    fun injectUserRepository(instance: SplashActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectUserReferralService(instance: SplashActivity, referralsService: UserReferralService) {
        instance.referralsService = referralsService
    }

    @JvmStatic
    fun injectBookingFlow(instance: SplashActivity, bookingsService: BookingFlow) {
        instance.bookingsService = bookingsService
    }

    @JvmStatic
    fun injectFlightsSettings(instance: SplashActivity, appSettings: FlightsSettings) {
        instance.appSettings = appSettings
    }
}

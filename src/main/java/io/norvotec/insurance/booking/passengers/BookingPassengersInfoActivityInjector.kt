/*
 * Holds static setters that each write one dependency into a field of the given activity: the
 * tickets service, tracker, user repository and flight settings. Each call is independent of the
 * others and returns nothing. A field is only set here when its setter is called.
 */
package io.norvotec.insurance.booking.passengers

import app.analytics.AnalyticsTracker
import app.flights.TicketsService
import app.flights.UserRepository
import selbevex.FlightsSettings

/**
 * Sets the fields of BookingPassengersInfoActivity that DaggerAppComponent fills, one static call per field.
 */
object BookingPassengersInfoActivityInjector {
    @JvmStatic
    fun injectTicketsService(instance: BookingPassengersInfoActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: BookingPassengersInfoActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectUserRepository(instance: BookingPassengersInfoActivity, usersService: UserRepository) {
        // The UserRepository goes into the field named usersService.
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectFlightsSettings(instance: BookingPassengersInfoActivity, appSettings: FlightsSettings) {
        // FlightsSettings goes into the field named appSettings.
        instance.appSettings = appSettings
    }
}

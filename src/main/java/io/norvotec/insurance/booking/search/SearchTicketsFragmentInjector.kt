/*
 * Holds static setters that each write one dependency into the given fragment: tickets service,
 * user repository and tracker. The calls share no state and can run in any order. A field is only
 * set here when its setter is called.
 */
package io.norvotec.insurance.booking.search

import app.analytics.AnalyticsTracker
import app.flights.TicketsService
import app.flights.UserRepository

/**
 * Sets the fields of SearchTicketsFragment that DaggerAppComponent fills, one static call per field.
 */
object SearchTicketsFragmentInjector {
    @JvmStatic
    fun injectTicketsService(instance: SearchTicketsFragment, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectUserRepository(instance: SearchTicketsFragment, usersService: UserRepository) {
        // The UserRepository goes into the field named usersService.
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: SearchTicketsFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

/*
 * Holds static setters that each write one dependency into a field of the given activity. They
 * return nothing and share no state, so they can be called in any order. A field is only set here
 * when its setter is called.
 */
package io.norvotec.insurance.booking

import app.analytics.AnalyticsTracker
import app.flights.BookingFlow
import app.flights.TicketsService
import app.flights.UserRepository

/**
 * Sets the fields of CreateBookingActivity that DaggerAppComponent fills, one static call per field.
 */
object CreateBookingActivityInjector {
    @JvmStatic
    fun injectTicketsService(instance: CreateBookingActivity, ticketsService: TicketsService) {
        instance.ticketsService = ticketsService
    }

    @JvmStatic
    fun injectBookingFlow(instance: CreateBookingActivity, bookingsService: BookingFlow) {
        // The BookingFlow goes into the field named bookingsService.
        instance.bookingsService = bookingsService
    }

    @JvmStatic
    fun injectUserRepository(instance: CreateBookingActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: CreateBookingActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

/*
 * Each method stores one dependency in a TripActionBottomSheetFragment field and overwrites any
 * earlier value. The four calls share no state and may run in any order.
 */
package io.norvotec.insurance.trip

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.calendarsync.CalendarSyncManager
import app.flights.TripManager

/**
 * Sets the fields of TripActionBottomSheetFragment that DaggerAppComponent fills, one static call per field.
 */
object TripActionBottomSheetFragmentInjector {
    /**
     * The TripManager is stored in the field usersTripsService.
     */
    @JvmStatic
    fun injectTripManager(instance: TripActionBottomSheetFragment, usersTripsService: TripManager) {
        instance.usersTripsService = usersTripsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: TripActionBottomSheetFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: TripActionBottomSheetFragment, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    /**
     * The CalendarSyncManager is stored in the field calendarMonitor.
     */
    @JvmStatic
    fun injectCalendarSyncManager(instance: TripActionBottomSheetFragment, calendarMonitor: CalendarSyncManager) {
        instance.calendarMonitor = calendarMonitor
    }
}

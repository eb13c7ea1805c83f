/*
 * Each method stores one reference in a field of the given OnboardingActivity. The object's name
 * lacks the Activity suffix the other injectors carry, yet it accepts only OnboardingActivity
 * instances. The four setters touch distinct fields, so the call order is free.
 */
package io.norvotec.insurance.onboarding

import app.analytics.AnalyticsTracker
import app.calendarsync.CalendarSyncManager
import app.flights.UserRepository
import selbevex.FlightsSettings

/**
 * Sets the fields of OnboardingActivity that DaggerAppComponent fills, one static call per field.
 */
object OnboardingInjector {
    /**
     * The FlightsSettings is stored in appSettings.
     */
    @JvmStatic
    fun injectFlightsSettings(instance: OnboardingActivity, appSettings: FlightsSettings) {
        instance.appSettings = appSettings
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: OnboardingActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectCalendarSyncManager(instance: OnboardingActivity, calendarSyncManager: CalendarSyncManager) {
        instance.calendarSyncManager = calendarSyncManager
    }

    @JvmStatic
    fun injectUserRepository(instance: OnboardingActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }
}

/*
 * Each method writes one dependency into a TermsAndConditionsActivity field. Several field names
 * differ from their dependency types, so this pairing shows which field receives which service.
 */
package io.norvotec.insurance.tac

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.flights.TermsLinksBrowser
import app.flights.TripManager
import app.flights.UserRepository

/**
 * Sets the fields of TermsAndConditionsActivity that DaggerAppComponent fills, one static call per field.
 */
object TermsAndConditionsActivityInjector {
    /**
     * The TripManager goes into tripsService, and the UserRepository below goes into usersService.
     */
    @JvmStatic
    fun injectTripManager(instance: TermsAndConditionsActivity, tripsService: TripManager) {
        instance.tripsService = tripsService
    }

    @JvmStatic
    fun injectUserRepository(instance: TermsAndConditionsActivity, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: TermsAndConditionsActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    /**
     * The AnalyticsContext is stored under the name eventLogger.
     */
    @JvmStatic
    fun injectAnalyticsContext(instance: TermsAndConditionsActivity, eventLogger: AnalyticsContext) {
        instance.eventLogger = eventLogger
    }

    /**
     * The TermsLinksBrowser is stored under the name configService.
     */
    @JvmStatic
    fun injectTermsLinksBrowser(instance: TermsAndConditionsActivity, configService: TermsLinksBrowser) {
        instance.configService = configService
    }
}

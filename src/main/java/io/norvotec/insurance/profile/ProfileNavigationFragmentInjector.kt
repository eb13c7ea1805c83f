/*
 * Each of the six methods stores one reference in its own field of the given
 * ProfileNavigationFragment, the fragment MainActivity shows for the PROFILE tab. No setter reads
 * another field, so the order is free, and a repeated call overwrites.
 */
package io.norvotec.insurance.profile

import app.analytics.AnalyticsTracker
import app.flights.TermsLinksBrowser
import app.flights.UserReferralService
import app.flights.UserRepository
import app.login.AuthFlowController
import selbevex.FlightsSettings

/**
 * Sets the fields of ProfileNavigationFragment that DaggerAppComponent fills, one static call per field.
 */
object ProfileNavigationFragmentInjector {
    @JvmStatic
    fun injectAuthFlowController(instance: ProfileNavigationFragment, auth: AuthFlowController) {
        instance.auth = auth
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: ProfileNavigationFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    /**
     * The FlightsSettings is stored in a field named navigationHelper rather than one with a
     * settings name.
     */
    @JvmStatic
    fun injectFlightsSettings(instance: ProfileNavigationFragment, navigationHelper: FlightsSettings) {
        instance.navigationHelper = navigationHelper
    }

    /**
     * The TermsLinksBrowser is stored in termsService.
     */
    @JvmStatic
    fun injectTermsLinksBrowser(instance: ProfileNavigationFragment, termsService: TermsLinksBrowser) {
        instance.termsService = termsService
    }

    /**
     * The UserRepository is stored in usersService.
     */
    @JvmStatic
    fun injectUserRepository(instance: ProfileNavigationFragment, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectUserReferralService(instance: ProfileNavigationFragment, userReferralService: UserReferralService) {
        instance.userReferralService = userReferralService
    }
}

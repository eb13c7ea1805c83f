/*
 * Each method stores one reference in a field of the given ReferralFragment, which MainActivity
 * shows for the INVITE tab. The three fields are distinct, so the calls may run in any order.
 */
package io.norvotec.insurance.referral

import app.analytics.AnalyticsTracker
import app.flights.UserReferralService
import app.flights.UserRepository

/**
 * Sets the fields of ReferralFragment that DaggerAppComponent fills, one static call per field.
 */
object ReferralFragmentInjector {
    @JvmStatic
    fun injectUserReferralService(instance: ReferralFragment, userReferralService: UserReferralService) {
        instance.userReferralService = userReferralService
    }

    /**
     * The UserRepository is stored in usersService.
     */
    @JvmStatic
    fun injectUserRepository(instance: ReferralFragment, usersService: UserRepository) {
        instance.usersService = usersService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: ReferralFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

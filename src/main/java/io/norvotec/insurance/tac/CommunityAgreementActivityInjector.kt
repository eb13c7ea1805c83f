package io.norvotec.insurance.tac

import app.analytics.AnalyticsTracker
import app.flights.TermsLinksBrowser

/**
 * Sets the fields of CommunityAgreementActivity that DaggerAppComponent fills, one static call per field.
 */
object CommunityAgreementActivityInjector {
    /**
     * The field termsService holds the TermsLinksBrowser; the tracker field is named after its
     * type.
     */
    @JvmStatic
    fun injectTermsLinksBrowser(instance: CommunityAgreementActivity, termsService: TermsLinksBrowser) {
        instance.termsService = termsService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: CommunityAgreementActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

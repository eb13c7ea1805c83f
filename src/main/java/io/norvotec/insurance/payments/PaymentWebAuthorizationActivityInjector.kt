package io.norvotec.insurance.payments

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of PaymentWebAuthorizationActivity that DaggerAppComponent fills, one static call per field.
 */
object PaymentWebAuthorizationActivityInjector {
    /**
     * Only assigns; the tracker must be set before the activity first uses it.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: PaymentWebAuthorizationActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

package ta

import app.analytics.AnalyticsTracker
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity

/**
 * Sets the fields of PaymentWebAuthorizationActivity that DaggerAppComponent fills, one static call per field.
 */
object PaymentWebAuthorizationActivityInjector {
    @JvmStatic
    fun injectAnalyticsTracker(instance: PaymentWebAuthorizationActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

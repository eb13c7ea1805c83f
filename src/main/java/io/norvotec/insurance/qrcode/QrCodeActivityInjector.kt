package io.norvotec.insurance.qrcode

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of QrCodeActivity that DaggerAppComponent fills, one static call per field.
 */
object QrCodeActivityInjector {
    /**
     * Only assigns; no check is made on the tracker passed in.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: QrCodeActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

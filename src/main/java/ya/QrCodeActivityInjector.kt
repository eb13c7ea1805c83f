package ya

import app.analytics.AnalyticsTracker
import io.norvotec.insurance.qrcode.QrCodeActivity

/**
 * Sets the fields of QrCodeActivity that DaggerAppComponent fills, one static call per field.
 */
object QrCodeActivityInjector {
    @JvmStatic
    fun injectAnalyticsTracker(instance: QrCodeActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

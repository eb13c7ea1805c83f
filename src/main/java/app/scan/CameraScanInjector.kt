package app.scan

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import barcode.BarcodeScanner
import io.norvotec.insurance.scan.CameraScanActivity

/**
 * Sets the fields of CameraScanActivity that DaggerAppComponent fills, one static call per field.
 */
object CameraScanInjector {
    @JvmStatic
    fun injectBarcodeDecoder(instance: CameraScanActivity, barcodeScanner: BarcodeScanner) {
        // The three setters write separate fields, so the order of the calls does not matter.
        instance.barcodeScanner = barcodeScanner
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: CameraScanActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: CameraScanActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

package app.scan

import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import barcode.BarcodeScanner

/**
 * Sets the fields of BaseFileScanActivity that DaggerAppComponent fills, one static call per field.
 */
object FileScanInjector {
    @JvmStatic
    fun injectBarcodeDecoder(instance: BaseFileScanActivity, barcodeScanner: BarcodeScanner) {
        // The three setters write separate fields, so the order of the calls does not matter.
        instance.barcodeScanner = barcodeScanner
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: BaseFileScanActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }

    @JvmStatic
    fun injectAnalyticsContext(instance: BaseFileScanActivity, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }
}

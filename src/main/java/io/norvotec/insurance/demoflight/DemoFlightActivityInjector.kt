package io.norvotec.insurance.demoflight

import app.analytics.AnalyticsTracker
import app.flights.CoveragesService

/**
 * Sets the fields of DemoFlightActivity that DaggerAppComponent fills, one static call per field.
 */
object DemoFlightActivityInjector {
    /**
     * Static for Java callers; each call assigns one field.
     */
    @JvmStatic
    fun injectCoveragesService(instance: DemoFlightActivity, quotesService: CoveragesService) {
        // The CoveragesService is stored in the field named quotesService.
        instance.quotesService = quotesService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: DemoFlightActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

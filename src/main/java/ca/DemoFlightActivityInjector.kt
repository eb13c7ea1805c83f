package ca

import app.analytics.AnalyticsTracker
import app.flights.CoveragesService
import io.norvotec.insurance.demoflight.DemoFlightActivity

/**
 * Sets the fields of DemoFlightActivity that DaggerAppComponent fills, one static call per field.
 */
object DemoFlightActivityInjector {
    @JvmStatic
    fun injectCoveragesService(instance: DemoFlightActivity, quotesService: CoveragesService) {
        instance.quotesService = quotesService
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: DemoFlightActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

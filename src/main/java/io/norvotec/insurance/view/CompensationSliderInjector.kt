package io.norvotec.insurance.view

import app.analytics.AnalyticsTracker

/**
 * Sets the fields of CompensationSliderView that DaggerAppComponent fills, one static call per field.
 */
object CompensationSliderInjector {
    /**
     * Sets the view's one injected field and nothing else.
     */
    @JvmStatic
    fun injectAnalyticsTracker(instance: CompensationSliderView, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

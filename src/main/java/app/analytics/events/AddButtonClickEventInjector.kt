package app.analytics.events

import app.analytics2.AnalyticsContext

/**
 * Sets the fields of AddButtonClickEvent that DaggerAppComponent fills, one static call per field.
 */
object AddButtonClickEventInjector {
    @JvmStatic
    fun injectAnalyticsContext(instance: AddButtonClickEvent, analyticsContext: AnalyticsContext) {
        // Each call replaces any earlier context, so the last injection wins.
        instance.analyticsContext = analyticsContext
    }
}

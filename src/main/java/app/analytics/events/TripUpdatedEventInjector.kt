package app.analytics.events

import app.analytics2.AnalyticsContext

/**
 * Sets the fields of TripUpdatedEvent that DaggerAppComponent fills, one static call per field.
 */
object TripUpdatedEventInjector {
    @JvmStatic
    fun injectAnalyticsContext(instance: TripUpdatedEvent, analyticsContext: AnalyticsContext) {
        // Each call replaces the context, and nothing here checks for a previous one.
        instance.analyticsContext = analyticsContext
    }
}

package app.analytics.events

import app.analytics2.AnalyticsContext

/**
 * Sets the fields of TripCreatedEvent that DaggerAppComponent fills, one static call per field.
 */
object TripCreatedEventInjector {
    @JvmStatic
    fun injectAnalyticsContext(instance: TripCreatedEvent, analyticsContext: AnalyticsContext) {
        // Assigns the reference directly, so the event keeps this same object.
        instance.analyticsContext = analyticsContext
    }
}

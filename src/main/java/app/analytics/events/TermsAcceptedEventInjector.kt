package app.analytics.events

import app.analytics2.AnalyticsContext

/**
 * Sets the fields of TermsAcceptedEvent that DaggerAppComponent fills, one static call per field.
 */
object TermsAcceptedEventInjector {
    /**
     * Both parameters are non-null, so a null from Java throws before assignment.
     */
    @JvmStatic
    fun injectAnalyticsContext(instance: TermsAcceptedEvent, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }
}

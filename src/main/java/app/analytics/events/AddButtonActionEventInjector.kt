package app.analytics.events

import app.analytics2.AnalyticsContext

/**
 * Sets the fields of AddButtonActionEvent that DaggerAppComponent fills, one static call per field.
 */
object AddButtonActionEventInjector {
    /**
     * JvmStatic makes this a real static method, so Java callers skip INSTANCE.
     */
    @JvmStatic
    fun injectAnalyticsContext(instance: AddButtonActionEvent, analyticsContext: AnalyticsContext) {
        instance.analyticsContext = analyticsContext
    }
}

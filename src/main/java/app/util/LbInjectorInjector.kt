package app.util

import android.content.Context
import app.analytics.AnalyticsTracker

/**
 * Sets the fields of LbInjector that DaggerAppComponent fills, one static call per field.
 */
object LbInjectorInjector {
    @JvmStatic
    fun injectContext(instance: LbInjector, context: Context) {
        // Plain field writes on separate fields. A later call replaces what an earlier one set.
        instance.context = context
    }

    @JvmStatic
    fun injectAnalyticsTracker(instance: LbInjector, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

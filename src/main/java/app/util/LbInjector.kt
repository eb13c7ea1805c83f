package app.util

import android.content.Context
import app.analytics.AnalyticsTracker
import javax.inject.Inject

/**
 * Holds the application context and the tracker; the app component fills both when it injects an
 * instance.
 */
class LbInjector {
    /**
     * lateinit: reading a field before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
}

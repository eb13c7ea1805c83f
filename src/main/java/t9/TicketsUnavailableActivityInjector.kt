package t9

import app.analytics.AnalyticsTracker
import io.norvotec.insurance.booking.search.TicketsUnavailableActivity

/**
 * Sets the fields of TicketsUnavailableActivity that DaggerAppComponent fills, one static call per field.
 */
object TicketsUnavailableActivityInjector {
    @JvmStatic
    fun injectAnalyticsTracker(instance: TicketsUnavailableActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

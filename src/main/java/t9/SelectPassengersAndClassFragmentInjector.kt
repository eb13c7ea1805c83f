package t9

import app.analytics.AnalyticsTracker
import io.norvotec.insurance.booking.search.SelectPassengersAndClassFragment

/**
 * Sets the fields of SelectPassengersAndClassFragment that DaggerAppComponent fills, one static call per field.
 */
object SelectPassengersAndClassFragmentInjector {
    @JvmStatic
    fun injectAnalyticsTracker(instance: SelectPassengersAndClassFragment, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

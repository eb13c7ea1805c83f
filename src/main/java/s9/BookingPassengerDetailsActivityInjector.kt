package s9

import app.analytics.AnalyticsTracker
import io.norvotec.insurance.booking.passengers.BookingPassengerDetailsActivity

/**
 * Sets the fields of BookingPassengerDetailsActivity that DaggerAppComponent fills, one static call per field.
 */
object BookingPassengerDetailsActivityInjector {
    @JvmStatic
    fun injectAnalyticsTracker(instance: BookingPassengerDetailsActivity, analyticsTracker: AnalyticsTracker) {
        instance.analyticsTracker = analyticsTracker
    }
}

package selbevex

import firebasetracker.FirebaseAnalyticsTracker
import io.norvotec.insurance.FlightsApplication
import segment.SegmentAnalyticsTracker

/**
 * Sets the fields of FlightsApplication that DaggerAppComponent fills, one static call per field.
 */
object FlightsApplicationInjector {
    /**
     * Takes the concrete tracker classes, so the application holds each tracker under its own
     * type.
     */
    @JvmStatic
    fun injectFirebaseAnalyticsTracker(instance: FlightsApplication, firebaseAnalyticsTracker: FirebaseAnalyticsTracker) {
        instance.firebaseAnalyticsTracker = firebaseAnalyticsTracker
    }

    @JvmStatic
    fun injectSegmentAnalyticsTracker(instance: FlightsApplication, segmentAnalyticsTracker: SegmentAnalyticsTracker) {
        instance.segmentAnalyticsTracker = segmentAnalyticsTracker
    }
}

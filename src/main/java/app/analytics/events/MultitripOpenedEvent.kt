/*
 * Builds the "multitrip_opened" event; its inner writer reads the enclosing event's fields when
 * invoked.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class MultitripOpenedEvent(private val tripsCount: Int?,
                           private val isOneClickEnabled: Boolean
) : BundleEvent("multitrip_opened") {

    override val bundleInitializer: (Bundle) -> Unit = MultitripOpenedWriter()

    inner class MultitripOpenedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putTripDetails()
        }

        private fun Bundle.putTripDetails() {
            putBoolean("one_click", isOneClickEnabled)
            // one_click is always written, but trips_count is left out entirely when the count is
            // null rather than sent as zero.
            tripsCount?.let { putInt("trips_count", it) }
        }
    }
}

/*
 * Builds the "multitrip_finished" event carrying one boolean, "all_trips", which the inner writer
 * reads from the enclosing event's allTripsSet flag when invoked.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class MultitripFinishedEvent(private val allTripsSet: Boolean) : BundleEvent("multitrip_finished") {

    override val bundleInitializer: (Bundle) -> Unit = MultitripFinishedWriter()

    inner class MultitripFinishedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putAllTrips()
        }

        private fun Bundle.putAllTrips() = putBoolean("all_trips", allTripsSet)
    }
}

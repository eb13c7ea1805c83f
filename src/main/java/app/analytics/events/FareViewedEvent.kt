/*
 * Builds the "fare_viewed" event; its writer delegates entirely to putFarePrice, so the bundle
 * carries the same fee and price keys as a completed booking's fare section.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFarePrice

class FareViewedEvent(farePrice: TicketFarePrice)
    : BundleEvent("fare_viewed") {

    override val bundleInitializer: (Bundle) -> Unit = FareViewedWriter(farePrice)

    class FareViewedWriter(private val price: TicketFarePrice) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putFareDetails()
        }

        private fun Bundle.putFareDetails() = putFarePrice(price, this)
    }
}

/*
 * Reports a change of trip currency to a new value.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.Currency

class TripCurrencyChangedEvent(private val to: Currency?) : BundleEvent("trip_currency_changed") {
    /**
     * A null target currency leaves the bundle empty.
     */
    override val bundleInitializer: (Bundle.() -> Unit) = {
        to?.apply { putString("to", toString()) }
    }
}

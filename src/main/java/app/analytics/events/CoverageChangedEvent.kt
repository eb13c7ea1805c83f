/*
 * Builds a "coverage_changed" event that may carry a currency.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.Currency

class CoverageChangedEvent(private val currency: Currency?): BundleEvent("coverage_changed") {
    /**
     * When currency is null, the bundle gets no "currency" key; otherwise it stores the Currency's
     * toString.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        currency?.let { name -> it.putString("currency", name.toString()) }
    }
}

/*
 * Builds the "premium_opened" event; "via" holds UpgradeSource.toString(), which yields the short
 * snake_case labels defined there rather than the enum constant names.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class PremiumOpenedEvent(private val via: UpgradeSource) : BundleEvent("premium_opened") {

    override val bundleInitializer: (Bundle) -> Unit = PremiumOpenedWriter()

    inner class PremiumOpenedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putVia()
        }

        private fun Bundle.putVia() = putString("via", via.toString())
    }
}

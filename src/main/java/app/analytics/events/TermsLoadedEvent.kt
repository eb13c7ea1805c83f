/*
 * Builds the "terms_loaded" event; its singleton writer reads TermsConfig.termsVariant when
 * invoked, not when the event is constructed, and stores it under "variant".
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.config.TermsConfig

class TermsLoadedEvent : BundleEvent("terms_loaded") {

    override val bundleInitializer: (Bundle) -> Unit = TermsLoadedWriter

    object TermsLoadedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putVariant()
        }

        private fun Bundle.putVariant() =
                putString("variant", TermsConfig.termsVariant.value)
    }
}

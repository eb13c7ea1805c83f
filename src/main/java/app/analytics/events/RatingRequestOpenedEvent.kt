/*
 * Builds the "rating_request_opened" event, recording the PromptType under "via" through its
 * toString(), in an inner writer that reads the outer field.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class RatingRequestOpenedEvent(private val via: PromptType) : BundleEvent("rating_request_opened") {

    override val bundleInitializer: (Bundle) -> Unit = RatingRequestWriter()

    inner class RatingRequestWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putVia()
        }

        private fun Bundle.putVia() = putString("via", via.toString())
    }
}

/*
 * Builds the "rating_negative_submitted" event with the given content string under "content"; the
 * key is put even when content is null.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class RatingNegativeSubmittedEvent(private val content: String?) : BundleEvent(
    "rating_negative_submitted"
) {

    override val bundleInitializer: (Bundle) -> Unit = RatingNegativeWriter()

    inner class RatingNegativeWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putContent()
        }

        private fun Bundle.putContent() = putString("content", content)
    }
}

/*
 * Builds the "booking_error" event, whose writer records one "reason" parameter taken from the
 * BookingErrorReason's paramValue rather than its enum name.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class BookingErrorEvent(reason: BookingErrorReason)
    : BundleEvent("booking_error") {

    override val bundleInitializer: (Bundle) -> Unit = BookingErrorWriter(reason)

    class BookingErrorWriter(private val reason: BookingErrorReason) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putReason()
        }

        private fun Bundle.putReason() {
            putString("reason", reason.paramValue)
        }
    }
}

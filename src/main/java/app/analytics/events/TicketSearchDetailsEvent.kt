/*
 * Builds the "ticket_search_details_selected" event from passenger counts, each of which may be
 * null.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class TicketSearchDetailsEvent(adults: Int?, children: Int?, infants: Int?) : BundleEvent(
    "ticket_search_details_selected"
) {
    override val bundleInitializer: (Bundle) -> Unit = TicketSearchDetailsWriter(adults, children, infants)

    class TicketSearchDetailsWriter(private val adults: Int?,
                                    private val children: Int?,
                                    private val infants: Int?) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putPassengerCounts()
        }

        private fun Bundle.putPassengerCounts() {
            // Each count is written independently; a null count omits its key while zero is still
            // sent, e.g. adults 1, children null, infants 0 gives adults and infants only.
            adults?.let { putInt("adults", it) }
            children?.let { putInt("children", it) }
            infants?.let { putInt("infants", it) }
        }
    }
}

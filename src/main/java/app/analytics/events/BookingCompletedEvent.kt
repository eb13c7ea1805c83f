/*
 * Builds the "booking_completed" analytics event: the constructor arguments are handed to a
 * writer, which is exposed as bundleInitializer and fills a Bundle when invoked. The writer stores
 * each nullable input and adds search and fare fields through the shared putSearchDetails and
 * putFarePrice helpers, plus email and airline name.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFareAirline
import io.norvotec.insurance.model.TicketFarePrice
import io.norvotec.insurance.model.TicketSearch

class BookingCompletedEvent(ticketSearch: TicketSearch?,
                            email: String?,
                            verifiedFarePrice: TicketFarePrice?,
                            verifiedFareAirline: TicketFareAirline?)
    : BundleEvent("booking_completed") {

    override val bundleInitializer: (Bundle) -> Unit =
        BookingCompletedWriter(ticketSearch, email, verifiedFarePrice, verifiedFareAirline)

    class BookingCompletedWriter(private val search: TicketSearch?,
                                 private val email: String?,
                                 private val price: TicketFarePrice?,
                                 private val airline: TicketFareAirline?) : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putBookingDetails()
        }

        private fun Bundle.putBookingDetails() {
            // A null search or price skips its whole group of keys, but the "email" key is put
            // even when email is null.
            search?.let { putSearchDetails(it, this) }
            putString("email", email)
            price?.let { putFarePrice(it, this) }
            // The airline key appears only when both the airline and its name are non-null.
            airline?.name?.let { putString("airline", it) }
        }
    }
}

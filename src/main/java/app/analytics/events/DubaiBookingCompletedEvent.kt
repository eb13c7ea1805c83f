/*
 * Reports a completed Dubai booking, copying search details, email, verified fare price and
 * airline into the event bundle.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFareAirline
import io.norvotec.insurance.model.TicketFarePrice
import io.norvotec.insurance.model.TicketSearch

/**
 * Dubai flow booking completed analytics event
 */
class DubaiBookingCompletedEvent(
	ticketSearch: TicketSearch?,
	email: String?,
	verifiedFarePrice: TicketFarePrice?,
	verifiedFareAirline: TicketFareAirline?
): BundleEvent("dubai_booking_completed") {
	/**
	 * Each optional input is skipped when null, except email, whose key is written even when its
	 * value is null.
	 */
	override val bundleInitializer: (Bundle.() -> Unit) = {
		ticketSearch?.let {
			putSearchDetails(it, this)
		}

		putString("email", email)

		verifiedFarePrice?.let {
			putFarePrice(it, this)
		}

		verifiedFareAirline?.name?.let {
			putString("airline", it)
		}
	}
}

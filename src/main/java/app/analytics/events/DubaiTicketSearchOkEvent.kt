/*
 * Reports a successful Dubai ticket search with the optional cohort and the cheapest fare's price
 * and airline.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFare
import java.math.BigDecimal

/**
 * Dubai flow search completed analytics event
 */
class DubaiTicketSearchOkEvent(
	fares: List<TicketFare>?,
	cohort: String?
): BundleEvent("dubai_ticket_search_ok") {
	/**
	 * A fare without a price ranks as zero, so with fares priced 120 and null the unpriced one is
	 * chosen and only its airline is written; a null or empty list adds nothing.
	 */
	override val bundleInitializer: (Bundle.() -> Unit) = {
		cohort?.let { putString("cohort", it) }

		(fares?.minByOrNull { it.displayPrices?.primaryPrice?.amount ?: BigDecimal.ZERO })
			?.let {
				it.displayPrices?.primaryPrice?.amount?.let { price -> putDouble("cheapest_flight_price", price.toDouble()) }
				putString("cheapest_flight_airline", it.airline?.name)
			}
	}
}

/*
 * Builds a "ticket_search_ok" event with the optional cohort and the cheapest fare from the search
 * results.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFare
import java.math.BigDecimal

class TicketSearchOkEvent(fares: List<TicketFare>?, cohort: String?): BundleEvent("ticket_search_ok") {

    /**
     * A null cohort leaves the "cohort" key out.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        if (cohort != null) {
            it.putString("cohort", cohort)
        }
        // Cheapest fare by primary price; a fare without a price counts as zero
        var cheapestFare: TicketFare? = null
        var cheapestPrice: BigDecimal = BigDecimal.ZERO
        fares?.forEach { fare ->
            val price = fare.displayPrices?.primaryPrice?.amount ?: BigDecimal.ZERO
            // The strict comparison keeps the first fare among equal prices: for prices 120, 80,
            // 80, the second fare wins. A null or empty list picks no fare, so neither cheapest
            // key is written.
            if (cheapestFare == null || cheapestPrice > price) {
                cheapestFare = fare
                cheapestPrice = price
            }
        }
        cheapestFare?.let { fare ->
            fare.displayPrices?.primaryPrice?.amount?.let { amount ->
                it.putDouble("cheapest_flight_price", amount.toDouble())
            }
            // The airline name is written even when it is null, while the price key is skipped if
            // the chosen fare has no amount.
            it.putString("cheapest_flight_airline", fare.airline?.name)
        }
    }
}

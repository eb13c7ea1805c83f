/*
 * Builds a "ticket_outbound_viewed" event from a fare's general info and one leg. Each field is
 * looked up through a null-safe chain, so any missing link leaves only that key out.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.model.TicketFareLeg

class TicketOutboundViewedEvent(generalInfo: TicketFareGeneralInfo?, leg: TicketFareLeg?): BundleEvent("ticket_outbound_viewed") {

        /**
         * "number_of_stops" is the segment count of the first itinerary, so two segments give 2.
         * Prices and baggage are stored as text, each as its two parts joined by one space, and
         * the cabin class is stored as its toString.
         */
        override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
            generalInfo?.airline?.name?.let { name -> it.putString("airline", name) }
            leg?.itineraries?.firstOrNull()?.segments?.size?.let { size -> it.putInt("number_of_stops", size) }
            generalInfo?.displayPrices?.primaryPrice?.let { price -> it.putString("primary_display_price", "${price.amount} ${price.currency}") }
            generalInfo?.displayPrices?.primaryPriceWithDiscount?.let { price -> it.putString("primary_display_price_with_discount", "${price.amount} ${price.currency}") }
            generalInfo?.baggageAllowance?.let { baggageAllowance -> it.putString("baggage_allowance", "${baggageAllowance.quantity} ${baggageAllowance.unit}") }
            generalInfo?.cabinClass?.let { cabinClass -> it.putString("class", cabinClass.toString()) }
        }
}

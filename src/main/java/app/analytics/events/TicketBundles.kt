/*
 * Shared bundle writers for ticket events: the public functions take the bundle as a plain
 * argument and forward to private Bundle extensions that write the keys.
 */
package app.analytics.events

import android.os.Bundle
import io.norvotec.insurance.model.TicketFarePrice
import io.norvotec.insurance.model.TicketSearch

fun putFarePrice(price: TicketFarePrice,
                 bundle: Bundle) = bundle.putFarePriceDetails(price)

fun putSearchDetails(search: TicketSearch,
                     bundle: Bundle) = bundle.putTripSearchDetails(search)

private fun Bundle.putFarePriceDetails(price: TicketFarePrice) {
    putDouble("airport_fee", price.airportFeeAmount.toDouble())
    // Each optional fee is written only if both the wrapper and its amount are non-null; the
    // airport fee has no such guard.
    price.serviceFee?.let { it.amount?.let { fee -> putDouble("service_fee", fee.toDouble()) } }
    price.price?.let { it.amount?.let { ticketPrice -> putDouble("ticket_price", ticketPrice.toDouble()) } }
    price.combinedPrice?.let { it.amount?.let { total -> putDouble("tickets_total", total.toDouble()) } }
}

private fun Bundle.putTripSearchDetails(search: TicketSearch) {
    putString("origin", search.from.name)
    putString("destination", search.to.name)
    putString("dep_date", search.departureDate.toString())
    search.flyBackDate?.let { putString("return_date", it.toString()) }
    putBoolean("two_way", search.flyBackDate != null)
    // passengers sums all three counts, e.g. 2 adults, 1 child and 0 infants gives 3.
    putInt("passengers", search.adults + search.children + search.infants)
}

/*
 * Flight search criteria: cabin class, passenger counts per type, both locations and dates, with
 * flyBackDate optional.
 */
package io.norvotec.insurance.model

import app.config.LocaleDates

import java.io.Serializable
import java.time.LocalDate

class TicketSearch(
    val cabinClass: TicketCabinClass,
    val adults: Int,
    val children: Int,
    val infants: Int,
    val from: TicketSearchAutoCompleteLocation,
    val to: TicketSearchAutoCompleteLocation,
    val departureDate: LocalDate,
    val flyBackDate: LocalDate?,
) : Serializable {
    /**
     * Evaluated once at construction: true when departure is on or before the earliest booking
     * date from LocaleDates.
     */
    val isAuthOnlyPayment = !departureDate.isAfter(LocaleDates.getEarliestBookingDate())
}

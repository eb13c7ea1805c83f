/*
 * Pairs a nullable airline with a mutable match count and a selection flag, and is Serializable.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class TicketSearchAirlineFilter(
    val airline: TicketFareAirline?,
    var matches: Int,
    val isSelected: Boolean,
) : Serializable

package io.norvotec.insurance.model

/**
 * As a data class, equality and hash include the mutable matches; changing it alters set lookups.
 */
data class TicketSearchAirlineFilter(
    val airline: TicketFareAirline?,
    var matches: Int,
    val isSelected: Boolean,
)

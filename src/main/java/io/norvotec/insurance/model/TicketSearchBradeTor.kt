package io.norvotec.insurance.model

data class TicketSearchBradeTor(
    val airline: TicketFareAirline?,
    var matches: Int,
    val isSelected: Boolean,
)

package io.norvotec.insurance.model

/**
 * One selectable option limiting the number of stops to maxLayovers.
 */
data class TicketSearchLayoverFilter(
    val maxLayovers: Int, val isSelected: Boolean
)

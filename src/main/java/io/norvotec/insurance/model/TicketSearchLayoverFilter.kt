/*
 * One layover filter option: a maximum stop count and whether it is selected.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class TicketSearchLayoverFilter(
    val maxLayovers: Int, val isSelected: Boolean
) : Serializable

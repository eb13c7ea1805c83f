/*
 * Keeps the default and applied filters, the chosen sort and the fares left after filtering
 * together.
 */
package io.norvotec.insurance.model

import java.io.Serializable

class TicketSearchFiltering(
    val defaultFilters: TicketSearchFilters,
    val appliedFilters: TicketSearchFilters,
    val sort: TicketSearchSort,
    val filteredFares: ArrayList<TicketFare>
) : Serializable

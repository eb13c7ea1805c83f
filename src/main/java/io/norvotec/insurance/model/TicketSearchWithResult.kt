/*
 * Pairs a search with its server response and the filtering state applied to it.
 */
package io.norvotec.insurance.model

import io.norvotec.insurance.net.model.TicketFareSearchResponse

import java.io.Serializable

class TicketSearchWithResult(
    val search: TicketSearch?,
    val result: TicketFareSearchResponse?,
    val filtering: TicketSearchFiltering?,
) : Serializable

/*
 * Holds airline and layover options plus, for departure and arrival, the offered time-of-day slots
 * and the chosen slot, all nullable.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class TicketSearchFilters(
    val airlines: List<TicketSearchAirlineFilter>?,
    val layovers: List<TicketSearchLayoverFilter>?,
    val availableDepartureTimes: Set<TicketSearchFlyTimeFilter>?,
    val departureTime: TicketSearchFlyTimeFilter?,
    val availableArrivalTimes: Set<TicketSearchFlyTimeFilter>?,
    val arrivalTime: TicketSearchFlyTimeFilter?,
) : Serializable

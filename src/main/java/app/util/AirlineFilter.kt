/*
 * Narrows fares to the airlines a user has selected, and builds one filter entry per airline with
 * its fare count. buildAirlineFilters walks the fares once, keyed by airline code.
 * filterByAirlines turns the selected entries into a code set and hands it to
 * filterByAirlineCodes. Fares with no airline or no code get no entry and never pass the code
 * filter.
 */
package app.util

import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketSearchAirlineFilter

object AirlineFilter {

    fun filterByAirlines(
        list: List<TicketFare>,
        airlineFilters: List<TicketSearchAirlineFilter>
    ): List<TicketFare> {
        // A selected entry with no airline adds "unknown" to the set, which matches only fares
        // whose code is that exact string.
        val selectedAirlinesById = airlineFilters
            .filter { it.isSelected }
            .map { it.airline?.code ?: "unknown" }
            .toSet()
        // When nothing is selected the set is empty, so every fare is dropped.
        return filterByAirlineCodes(list, selectedAirlinesById)
    }

    fun filterByAirlineCodes(
        list: List<TicketFare>,
        selectedAirlineCodes: Set<String>
    ): List<TicketFare> {
        return list.filter { fare ->
            val airline = fare.airline
            airline != null && airline.code in selectedAirlineCodes
        }
    }

    /**
     * Builds a list of [TicketSearchAirlineFilter] populated with the fare counts per airline.
     *
     * Two modes of selected-initialisation are supported:
     *  1. [selectedAirlineCodes] — the set of airline codes that should be selected.
     *  2. [defaultSelectedValue] — when [selectedAirlineCodes] is null,
     *     all airlines are initialised with this value.
     */
    fun buildAirlineFilters(
        fares: List<TicketFare>,
        selectedAirlineCodes: Set<String>? = null,
        defaultSelectedValue: Boolean = false
    ): List<TicketSearchAirlineFilter> {
        val airlinesMap = mutableMapOf<String, TicketSearchAirlineFilter>()
        fares.forEach { fare ->
            val airlineCode = fare.airline?.code
            if (airlineCode != null) {
                // The first fare with a code creates its entry with matches = 1, and later fares
                // only increment it. For example, codes A, B, A give A = 2 and B = 1.
                airlinesMap[airlineCode].also { airlineFilter ->
                    if (airlineFilter != null) {
                        airlineFilter.matches = airlineFilter.matches + 1
                    } else {
                        airlinesMap[airlineCode] = TicketSearchAirlineFilter(
                            airline = fare.airline,
                            matches = 1,
                            isSelected = if (selectedAirlineCodes != null) {
                                // Selection is fixed when the entry is created and is never
                                // changed by later fares.
                                airlineCode in selectedAirlineCodes
                            } else {
                                defaultSelectedValue
                            }
                        )
                    }
                }
            }
        }
        // mutableMapOf keeps insertion order, so entries follow each airline's first appearance in
        // fares.
        return airlinesMap.values.toList()
    }
}

/*
 * Keeps fares whose legs all stay within a layover limit, and builds the fixed 0, 1 and 2 layover
 * options.
 */
package app.util

import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketSearchLayoverFilter

object LayoverFilter {

    fun filterByMaxLayovers(
        list: List<TicketFare>,
        maxLayovers: Int?
    ): List<TicketFare> {
        // Null means no limit, and the input list is returned unchanged.
        if (maxLayovers == null) return list
        return list.filter { fare ->
            // Fares without leg summaries are dropped
            val legSummaries = fare.summary?.legSummaries ?: return@filter false
            // Every leg must pass, and a missing layover list counts as zero. With maxLayovers 1,
            // legs with 0 and 2 layovers drop the fare. An empty map passes, so that fare is kept.
            legSummaries.values.all { legSummary ->
                (legSummary.layovers?.size ?: 0) <= maxLayovers
            }
        }
    }

    /**
     * Builds the layover filter options (0, 1, 2); the option equal to
     * [selectedLayoverCount] is selected, none when it is null.
     */
    fun buildLayoverFilters(
        selectedLayoverCount: Int? = null
    ): List<TicketSearchLayoverFilter> = listOf(
        TicketSearchLayoverFilter(
            maxLayovers = 0,
            isSelected = selectedLayoverCount != null && selectedLayoverCount == 0
        ),
        TicketSearchLayoverFilter(
            maxLayovers = 1,
            isSelected = 1 == selectedLayoverCount
        ),
        TicketSearchLayoverFilter(
            maxLayovers = 2,
            isSelected = 2 == selectedLayoverCount
        ),
    )
}

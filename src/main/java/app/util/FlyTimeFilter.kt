package app.util

import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketFareLegItinerary
import io.norvotec.insurance.model.TicketSearchFlyTimeFilter
import java.time.LocalTime

object FlyTimeFilter {

    /**
     * Ranges are inclusive to the minute, so 11:59:30 falls outside both morning and afternoon.
     * Times between 00:00 and 04:59 belong to no range.
     */
    private val morningRange: ClosedRange<LocalTime> =
        LocalTime.of(5, 0)..LocalTime.of(11, 59)

    private val afternoonRange: ClosedRange<LocalTime> =
        LocalTime.of(12, 0)..LocalTime.of(17, 59)

    private val eveningRange: ClosedRange<LocalTime> =
        LocalTime.of(18, 0)..LocalTime.of(23, 59)

    private fun getLegTime(
        itinerary: TicketFareLegItinerary,
        isDeparture: Boolean
    ): LocalTime? {
        return if (isDeparture) {
            // Departure uses the first segment and arrival the last, giving the itinerary's start
            // or end time. A missing segment list or time yields null.
            itinerary.segments
                ?.firstOrNull()
                ?.localDepartureTime
                ?.toLocalTime()
        } else {
            itinerary.segments
                ?.lastOrNull()
                ?.localArrivalTime
                ?.toLocalTime()
        }
    }

    /**
     * Filters [list] of fares by fly-time range.
     *
     * When [isDeparture] is true, the departure time of the first segment of each
     * itinerary of the first leg under key "1" is checked; otherwise the arrival time
     * of the last segment is used.
     *
     * Fares without a matching itinerary are dropped; the others keep only the
     * [TicketFareLegItinerary]s that satisfy the [TicketSearchFlyTimeFilter].
     */
    fun filterByFlyTime(
        list: List<TicketFare>,
        filter: TicketSearchFlyTimeFilter,
        isDeparture: Boolean
    ): List<TicketFare> {
        val timeRange = when (filter) {
            TicketSearchFlyTimeFilter.MORNING -> morningRange
            TicketSearchFlyTimeFilter.AFTERNOON -> afternoonRange
            TicketSearchFlyTimeFilter.EVENING -> eveningRange
        }

        return list.mapNotNull { fare ->
            val goLeg = fare.legs?.get("1")

            // Only the first entry of leg "1" is filtered. Any further entries under "1" are
            // discarded when the map is rebuilt.
            val validItineraries = goLeg?.firstOrNull()?.itineraries?.filter { itinerary ->
                val itineraryFlyTime = getLegTime(itinerary, isDeparture)
                itineraryFlyTime != null && itineraryFlyTime in timeRange
            }

            // Fares with no leg "1", no itineraries or no itinerary in range are removed from the
            // result.
            if (validItineraries.isNullOrEmpty()) {
                null
            } else {
                // The legs map is copied so the original fare's map is not modified.
                val updatedLegs = HashMap(fare.legs).apply {
                    put(
                        "1",
                        goLeg?.firstOrNull()
                            ?.replaceItineraries(ArrayList(validItineraries))
                            ?.let { arrayListOf(it) }
                    )
                }
                fare.replaceLegs(updatedLegs)
            }
        }
    }

    fun allFlyTimeFilters(): Set<TicketSearchFlyTimeFilter> = setOf(
        TicketSearchFlyTimeFilter.MORNING,
        TicketSearchFlyTimeFilter.AFTERNOON,
        TicketSearchFlyTimeFilter.EVENING,
    )
}

/*
 * Orders fares ascending by displayed price or by total travel time. sortedWith is stable, so
 * fares that compare equal keep their input order.
 */
package app.util

import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketSearchSort
import java.math.BigDecimal
import java.util.Comparator

object FareSorter {

    fun sortFares(
        list: List<TicketFare>,
        sort: TicketSearchSort
    ): List<TicketFare> {
        return when (sort) {
            TicketSearchSort.PRICE -> list.sortedWith(PriceComparator())
            TicketSearchSort.DURATION -> list.sortedWith(DurationComparator())
        }
    }

    private class PriceComparator : Comparator<TicketFare> {
        override fun compare(
            o1: TicketFare,
            o2: TicketFare,
        ): Int {
            // A fare with no price counts as zero, so it sorts ahead of priced fares.
            val price1 = o1.displayPrices?.primaryPrice?.amount ?: BigDecimal.ZERO
            val price2 = o2.displayPrices?.primaryPrice?.amount ?: BigDecimal.ZERO

            return compareValues(price1, price2)
        }
    }

    private class DurationComparator : Comparator<TicketFare> {
        override fun compare(
            o1: TicketFare,
            o2: TicketFare,
        ): Int {
            // Sums every leg's minutes, with a missing value counting as 0. A missing summary
            // gives null, which compareValues puts first.
            val duration1 = o1.summary?.legSummaries?.values?.sumOf { it.totalTravelTimeInMinutes ?: 0 }
            val duration2 = o2.summary?.legSummaries?.values?.sumOf { it.totalTravelTimeInMinutes ?: 0 }

            return compareValues(duration1, duration2)
        }
    }
}

/*
 * Builds fares with one outbound leg from small helpers and checks the sort, the layover and
 * fly-time filters, and currency number formatting. Each itinerary's ID is the fare ID plus the
 * departure hour, so the tests can see which itineraries a filter kept.
 */
package app.util

import io.norvotec.insurance.model.*
import java.math.BigDecimal
import java.time.LocalDateTime
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the results list and its filters rest on. */
class FareRulesTest {

    /**
     * Departs at departHour and arrives two hours later, so departHour must be at most 21 or
     * LocalDateTime.of throws. The layover, when present, is 60 minutes.
     */
    private fun segment(departHour: Int, layover: Boolean) = TicketFareLegItinerarySegment(
        null, "", null, LocalDateTime.of(2030, 5, 1, departHour, 0), null,
        LocalDateTime.of(2030, 5, 1, departHour + 2, 0), 120, null, null, null, null, null, null, null,
        if (layover) TicketFareLayover(null, 60) else null)

    /** A fare whose outbound leg has one itinerary per departure hour. */
    private fun fare(id: String, price: String?, minutes: Int, layovers: Int, vararg hours: Int): TicketFare {
        // (0..layovers) gives layovers + 1 segments, and all but the last carry a layover. For
        // example, layovers = 2 gives three segments with two layovers. IDs look like "early-11".
        val itineraries = hours.map { h ->
            TicketFareLegItinerary("$id-$h", minutes, ArrayList((0..layovers).map { segment(h, it < layovers) }))
        }
        val legs = hashMapOf("1" to arrayListOf(TicketFareLeg(null, ArrayList(itineraries), null, null)))
        // A null price leaves the fare without a display price.
        val prices = TicketFareDisplayPrices(price?.let { Money(BigDecimal(it), Currency.EUR) }, null, null, null)
        return TicketFare(null, id, "s", legs, TicketFareSummary.fromFareLegs(legs), null, prices)
    }

    @Test
    fun faresSortByPriceWithMissingPriceFirstAndByTotalDuration() {
        val fares = listOf(fare("a", "300", 90, 0, 8), fare("b", null, 600, 1, 8), fare("c", "120.50", 200, 0, 8))

        // By price: b has no price, then c at 120.50, then a at 300. By duration: a at 90, c at
        // 200, b at 600 minutes.
        assertEquals(listOf("b", "c", "a"), FareSorter.sortFares(fares, TicketSearchSort.PRICE).map { it.fareId })
        assertEquals(listOf("a", "c", "b"), FareSorter.sortFares(fares, TicketSearchSort.DURATION).map { it.fareId })
    }

    @Test
    fun layoverLimitKeepsFaresWithinItAndNoLimitKeepsAll() {
        val fares = listOf(fare("direct", "1", 60, 0, 8), fare("one", "1", 60, 1, 8), fare("two", "1", 60, 2, 8))

        assertEquals(listOf("direct"), LayoverFilter.filterByMaxLayovers(fares, 0).map { it.fareId })
        assertEquals(listOf("direct", "one"), LayoverFilter.filterByMaxLayovers(fares, 1).map { it.fareId })
        // With no limit the list comes back equal to the input.
        assertEquals(fares, LayoverFilter.filterByMaxLayovers(fares, null))
    }

    @Test
    fun flyTimeKeepsOnlyItinerariesInTheRangeAndDropsFaresWithoutAny() {
        val fares = listOf(fare("early", "1", 60, 0, 4, 11), fare("late", "1", 60, 0, 19))

        // "early" departs at 4 and 11, and only 11 falls in the morning range. "late" departs at
        // 19.
        val morning = FlyTimeFilter.filterByFlyTime(fares, TicketSearchFlyTimeFilter.MORNING, isDeparture = true)

        assertEquals(listOf("early"), morning.map { it.fareId })
        assertEquals(listOf("early-11"), morning[0].legs!!["1"]!![0].itineraries!!.map { it.id })
        // By arrival, "late" lands at 21, which is evening; "early" lands at 6 and 13, so it is
        // dropped.
        assertEquals(listOf("late"),
            FlyTimeFilter.filterByFlyTime(fares, TicketSearchFlyTimeFilter.EVENING, isDeparture = false).map { it.fareId })
    }

    @Test
    fun numbersTruncateToTheCurrencyDigits() {
        // Fixes the decimal separator as "." for the expected strings.
        Locale.setDefault(Locale.US)

        // 12.99 gives "12", so digits beyond the currency's digits are cut, not rounded.
        assertEquals("12", CurrencyFormatter.formatNumber(Currency.EUR, BigDecimal("12.99")))
        // 0.1234567 keeps six places as 0.123456.
        assertEquals("0.123456", CurrencyFormatter.formatNumber(Currency.BTC, BigDecimal("0.1234567")))
    }
}

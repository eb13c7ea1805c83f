package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import io.norvotec.insurance.flights.FlightSummaryFragment
import io.norvotec.insurance.model.UserFlight

/**
 * One [FlightSummaryFragment] card per loaded flight, in the order of the loaded pages. Pages
 * loaded later are added at either end; a card keeps its place by the flight it shows, so the
 * pager stays on the same flight when pages are added in front of it.
 */
class FlightsPagerAdapter(
    flights: List<UserFlight>,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * A copy, so adding or replacing flights here never changes the caller's list.
     */
    private val flights = flights.toMutableList()

    override fun getCount(): Int = flights.size

    override fun getItem(position: Int): Fragment = FlightSummaryFragment.newInstance(flights[position])

    /**
     * A card whose flight is still in the list moves to that flight's position; a card whose
     * flight was replaced by a changed copy, or dropped, is rebuilt.
     */
    override fun getItemPosition(item: Any): Int {
        // Any other kind of fragment looks up null, finds no match and is rebuilt.
        val position = flights.indexOf((item as? FlightSummaryFragment)?.userFlight)
        return if (position >= 0) position else POSITION_NONE
    }

    /** Position of the flight with [flightId], or null when it is not loaded. */
    fun positionOf(flightId: String?): Int? =
        flightId?.let { id -> flights.indexOfFirst { it.id == id }.takeIf { it >= 0 } }

    /**
     * Null rather than -1 when no flight matches.
     */
    fun firstPositionOf(predicate: (UserFlight) -> Boolean): Int? =
        flights.indexOfFirst(predicate).takeIf { it >= 0 }

    fun lastPositionOf(predicate: (UserFlight) -> Boolean): Int? =
        flights.indexOfLast(predicate).takeIf { it >= 0 }

    /**
     * Any out-of-range position, negative included, gives null instead of throwing.
     */
    fun flightIdAt(position: Int): String? = flights.getOrNull(position)?.id

    /** Replaces the loaded flight with the same id; a flight that is not loaded is ignored. */
    fun updateFlight(flight: UserFlight) {
        val position = positionOf(flight.id) ?: return
        flights[position] = flight
        notifyDataSetChanged()
    }

    fun prependFlights(newFlights: List<UserFlight>) {
        // New flights go in front in their given order. Prepending 2 to 3 loaded flights moves the
        // old first flight from 0 to 2.
        flights.addAll(0, newFlights)
        notifyDataSetChanged()
    }

    fun appendFlights(newFlights: List<UserFlight>) {
        flights.addAll(newFlights)
        notifyDataSetChanged()
    }
}

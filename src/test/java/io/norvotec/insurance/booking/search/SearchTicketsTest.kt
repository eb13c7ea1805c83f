package io.norvotec.insurance.booking.search

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.flights.TicketsService.NoFlightsReason
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.asked
import io.norvotec.insurance.booking.search.calendar.SelectDatesActivity.DateSelection
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.open
import io.norvotec.insurance.reachHome
import io.norvotec.insurance.view.NorvotecChipView
import io.norvotec.insurance.view.TripLocationsView
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app from its launcher (with [link], if any), opens home's search tab and searches one
 * way from [from] to [to] in two weeks, as a person would; returns the intent the search starts.
 */
fun searchTickets(from: String, to: String, link: Uri? = null): Intent {
    val home = reachHome(link)
    home.findViewById<View>(R.id.main_navigation_item_search).performClick()
    idle()

    // Taps a picker field, lets it start its picker, then sends home a RESULT_OK carrying value
    // under key, as the picker would.
    fun pick(view: Int, key: String, value: java.io.Serializable) {
        home.findViewById<View>(view).performClick()
        idle()
        // asked(home) supplies the request the tap started, so the result lands on that request's
        // handler.
        shadowOf(home).receiveResult(asked(home), Activity.RESULT_OK, Intent().putExtra(key, value))
        idle()
    }
    val location = "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTED_LOCATION"
    for ((view, code) in listOf(R.id.location_from to from, R.id.location_to to to))
        // The location's code and its shown name are both set to the code.
        pick(view, location, TicketSearchAutoCompleteLocation().apply { actualCode = code; name = code })
    // Backing out of a location picker keeps the place already chosen.
    for (view in listOf(R.id.location_from, R.id.location_to)) {
        home.findViewById<View>(view).performClick()
        idle()
        // The cancelled result carries no intent.
        shadowOf(home).receiveResult(asked(home), Activity.RESULT_CANCELED, null)
    }
    // The fly-out date is set 14 days after today, with no second date in the DateSelection.
    pick(R.id.search_date_fly_out, "io.norvotec.insurance.constant.INTENT_EXTRA_SELECTION",
        DateSelection(LocalDate.now().plusDays(14), null))
    home.findViewById<View>(R.id.search_button).performClick()
    // Returns the intent without starting it, so a test can read its extras before opening it.
    return nextStarted(home)
}

/** The ticket search tab of home, with the real FlightsApplication and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SearchTicketsTest : StandInTest() {

    /**
     * Returns the first extra value that is a NoFlightsReason. It returns null when the intent has
     * no extras or when none of them is a reason.
     */
    private fun reason(intent: Intent) = intent.extras?.let { e -> e.keySet().map { e.get(it) }.firstOrNull { it is NoFlightsReason } }

    /** The fare rows of the results list, bound through its adapter as on screen. */
    private fun rows(results: Activity): List<View> {
        val list = results.findViewById<RecyclerView>(R.id.search_results_list)
        val adapter = list.adapter!!
        // Skips position 0, the header, and creates and binds a fresh holder for each other
        // position, so no layout is needed. With 4 items this gives the rows at positions 1, 2 and
        // 3.
        return (1 until adapter.itemCount).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    /**
     * The airline name shown on each fare row, in list order.
     */
    private fun airlines(results: Activity) = rows(results).map { it.findViewById<NorvotecChipView>(R.id.fare_summary_flights_airline).text.toString() }

    @Test
    fun searchBetweenCitiesListsFaresByPriceAndALayoverLimitNarrowsThem() {
        // The search ends in a city code, LON, rather than an airport.
        val intent = searchTickets("SOF", "LON")
        assertEquals(TicketSearchResultsActivity::class.java.name, intent.component!!.className)
        assertEquals(null, reason(intent))
        val results = open(intent)
        // These three airlines must appear in this order.
        assertEquals(listOf("Wizz Air", "Bulgaria Air", "Austrian Airlines"), airlines(results))
        // Without a discount no fare shows a struck-through original price.
        assertTrue(rows(results).none { it.findViewById<View>(R.id.fare_summary_flights_original_price).isVisible })

        results.findViewById<View>(R.id.search_results_open_filters).performClick()
        idle()
        val asked = asked(results)
        // Opens the filter screen from its request, so its result can be sent back the same way
        // later.
        val filter = open(asked)
        val slider = filter.findViewById<View>(R.id.fares_filter_layovers_seekbar)
        // The first step of the slider is "no layovers".
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) * 0.2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and an up at the same point make a tap.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 1f, 0))
        filter.findViewById<View>(R.id.fares_filter_done).performClick()
        // The done tap finishes the filter screen, and only after that are its result code and
        // intent read.
        idleUntil { filter.isFinishing }
        shadowOf(results).receiveResult(asked, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idle()
        // Austrian Airlines drops out, so its fare is the one the layover limit removes.
        assertEquals(listOf("Wizz Air", "Bulgaria Air"), airlines(results))

        // Backing out of the departure picker without a place keeps the results open.
        val list = results.findViewById<RecyclerView>(R.id.search_results_list)
        // Builds and binds the header at position 0 by hand, because rows skips it.
        val header = list.adapter!!.let { a -> a.createViewHolder(list, a.getItemViewType(0)).also { a.bindViewHolder(it, 0) }.itemView }
        header.findViewById<TripLocationsView>(R.id.search_results_locations).locationFrom.performClick()
        shadowOf(results).receiveResult(asked(results), Activity.RESULT_CANCELED, null)
        // A cancelled departure pick must not close the results screen.
        assertFalse(results.isFinishing)
    }

    @Test
    fun searchWithoutFlightsShowsItsMessage() {
        val intent = searchTickets("VAR", "JFK")
        // The reason already rides in the search intent, before the results screen opens.
        assertEquals(NoFlightsReason.NO_FLIGHTS, reason(intent))
        val title = open(intent).findViewById<TextView>(R.id.search_results_empty_title)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_results_empty_title), title.text.toString())
    }
}

/*
 * Shows the last ticket search held by TicketsService as a list of fares. The list header lets the
 * user change origin or destination, and a toolbar appears once the list scrolls far enough.
 * onCreate reads an optional not-found reason from the launch intent, loads the last search and
 * binds it, or finishes cancelled if there is none. A filter change comes back through a launcher
 * and re-reads the filtered fares from the service. Choosing a new location finishes with a
 * SearchModification that SearchModificationContract hands to the caller, while back and both
 * toolbar buttons finish with a null result.
 */
package io.norvotec.insurance.booking.tickets.searchresult

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.events.TicketSearchEvent
import app.flights.TicketsService
import app.flights.TicketsService.NoFlightsReason
import app.ui.extensions.viewLifecycleById
import app.util.applyStatusBarColor
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity
import io.norvotec.insurance.booking.tickets.itinerary.SelectTicketItineraryActivity
import io.norvotec.insurance.booking.tickets.searchresult.filter.TicketFaresFilterActivity
import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import io.norvotec.insurance.model.TicketSearchWithResult
import io.norvotec.insurance.view.NorvotecActionButton
import io.norvotec.insurance.view.TripLocationsView
import java.io.Serializable
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import app.search.result.FareListAdapter as TicketFaresAdapter

class TicketSearchResultsActivity : AppCompatActivity() {

    companion object {
        private const val RESULT_EXTRA_SEARCH_MODIFICATION =
            "io.norvotec.insurance.constant.RESULT_EXTRA_SEARCH_MODIFICATION"
        private const val INTENT_EXTRA_NOT_FOUND_REASON =
            "io.norvotec.insurance.constant.INTENT_EXTRA_NOT_FOUND_REASON"
        /**
         * parseResult turns this code, and any code other than RESULT_ACTION_MODIFIED, into a null
         * result.
         */
        private const val RESULT_ACTION_CANCELED = 0
        private const val RESULT_ACTION_MODIFIED = 100
    }

    @Inject
    lateinit var ticketsService: TicketsService

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Gives day and full month name, e.g. "5 March" in an English locale, using the default
     * locale.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMMM")

    private val toolbarBackButton by viewLifecycleById<View>(R.id.search_results_toolbar_back)
    private val toolbarLocationsView by viewLifecycleById<TextView>(R.id.search_results_toolbar_locations)
    private val toolbarDatesView by viewLifecycleById<TextView>(R.id.search_results_toolbar_dates)
    private val toolbarEditButton by viewLifecycleById<View>(R.id.search_results_toolbar_edit)
    private val toolbar by viewLifecycleById<View>(R.id.search_results_toolbar)

    private val resultsRecyclerView by viewLifecycleById<RecyclerView>(R.id.search_results_list)
    private val openFiltersButton by viewLifecycleById<NorvotecActionButton>(R.id.search_results_open_filters)

    /**
     * Kept so updateFilterState can push new fares into it; stays null until bindSearchResult
     * runs.
     */
    private var resultsAdapter: TicketFaresAdapter? = null
    /**
     * The origin and destination of the last search feed the header text and the picker's
     * preselection. The origin is also used to ignore an unchanged pick.
     */
    private var fromLocation: TicketSearchAutoCompleteLocation? = null
    private var toLocation: TicketSearchAutoCompleteLocation? = null
    /**
     * Computed in bindSearchResult and read again by initHeaderViews when the adapter binds the
     * header.
     */
    private var datesText: String? = null
    private var notFoundReason: NoFlightsReason? = null

    /**
     * Assigned at the end of bindSearchResult, which must run before onResume reads it.
     */
    private lateinit var toolbarScrollOverlayListener: ToolbarScrollOverlayListener

    /**
     * A null pick or the same origin as before leaves the screen open; any other origin ends it.
     */
    private val fromLauncher = registerForActivityResult(LocationSelectionActivity.LocationSelectionContract()) { location ->
        if (location != null && fromLocation != location) {
            finishWithResult(SearchModification(location, null))
        }
    }

    /**
     * Unlike the origin launcher, this has no equality check, so any non-null destination ends the
     * screen.
     */
    private val toLauncher = registerForActivityResult(LocationSelectionActivity.LocationSelectionContract()) { location ->
        location?.let { finishWithResult(SearchModification(null, it)) }
    }

    /**
     * The filter screen reports whether filters are active; this restyles the button and reloads
     * the fares.
     */
    private val filterLauncher = registerForActivityResult(TicketFaresFilterActivity.FilterResultContract()) { isFiltered ->
        updateFilterState(isFiltered)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before ticketsService is used below, and setContentView before any
        // view delegate is read.
        FlightsApplication.appComponent.inject(this)
        setContentView(R.layout.activity_ticket_search_results)

        // The safe cast yields null when the extra is absent or of another type.
        notFoundReason = intent?.getSerializableExtra(INTENT_EXTRA_NOT_FOUND_REASON) as? NoFlightsReason

        val searchResult = ticketsService.getLastSearch()
        // With no stored search the caller's contract receives null.
        if (searchResult == null) {
            finishCancelled()
            return
        }

        // A null search leaves both locations null, so the toolbar locations text is never set.
        fromLocation = searchResult.search?.from
        toLocation = searchResult.search?.to

        bindSearchResult(searchResult)
    }

    override fun onResume() {
        super.onResume()
        // Replaces the listener's running dy total with the list's measured offset, so the toolbar
        // state matches the list when the screen returns.
        toolbarScrollOverlayListener.setScrollOffset(resultsRecyclerView.computeVerticalScrollOffset())
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_RESULTS_VIEWED)
    }

    override fun onBackPressed() {
        finishCancelled()
    }

    /**
     * Passed to the adapter as onBindHeader and run with the inflated header view; each lookup is
     * null-checked, so a missing view is skipped.
     */
    private fun initHeaderViews(view: View) {
        view.findViewById<View>(R.id.search_results_back)?.onClick(this) {
            onBackPressed()
        }

        view.findViewById<TripLocationsView>(R.id.search_results_locations)?.let { locationViews ->
            locationViews.locationFrom.text = fromLocation?.toString()
            locationViews.locationTo.text = toLocation?.toString()

            // The switch button is hidden here; only the origin and destination fields react to
            // clicks.
            locationViews.switchButton.visibility = View.GONE

            locationViews.locationFrom.onClick(this) {
                fromLauncher.launch(
                    LocationSelectionActivity.LocationSelectionInput(
                        preselectedLocation = fromLocation,
                        hintTextStringRes = R.string.search_location_from_hint
                    )
                )
            }

            locationViews.locationTo.onClick(this) {
                toLauncher.launch(
                    LocationSelectionActivity.LocationSelectionInput(
                        preselectedLocation = toLocation,
                        hintTextStringRes = R.string.search_location_to_hint
                    )
                )
            }
        }

        // datesText is assigned in bindSearchResult before the adapter exists, so the header sees
        // the formatted dates.
        view.findViewById<TextView>(R.id.search_results_list_dates)?.let {
            it.text = datesText
        }
    }

    private fun bindSearchResult(searchResult: TicketSearchWithResult) {
        // The back and edit buttons both go through onBackPressed and so return a null result.
        toolbarBackButton.onClick(this) { onBackPressed() }
        toolbarEditButton.onClick(this) { onBackPressed() }

        searchResult.search?.let { search ->
            if (fromLocation != null && toLocation != null) {
                toolbarLocationsView.text = getString(
                    R.string.from_to_dash_format,
                    fromLocation.toString(),
                    toLocation.toString()
                )
            }

            // A round trip leaving 5 March and returning 12 March gets both dates through the dash
            // format; a one-way trip gets only "5 March".
            val flyBackDate = search.flyBackDate
            datesText = if (flyBackDate != null) {
                getString(
                    R.string.from_to_dash_format,
                    dateFormatter.format(search.departureDate),
                    dateFormatter.format(flyBackDate)
                )
            } else {
                dateFormatter.format(search.departureDate)
            }

            toolbarDatesView.text = datesText
        }

        // Needs more than one fare. With 0 or 1 fares, for example 1 > 1 is false, so the filter
        // button is hidden.
        val hasFares = (searchResult.result?.fares?.size ?: 0) > 1

        if (hasFares) {
            openFiltersButton.onClick(this) {
                filterLauncher.launch(Unit)
            }

            // The secondary action resets to default filters through forceUpdateSearch.
            openFiltersButton.setSecondaryActionClickListener {
                forceUpdateSearch()
            }
        } else {
            openFiltersButton.visibility = View.GONE
        }

        resultsRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts from the filtered fares, not the raw result. It is one-way when there
        // is no return date or no search at all.
        val adapter = TicketFaresAdapter(
            fares = searchResult.filtering?.filteredFares,
            header = R.layout.list_header_search_results,
            onBindHeader = this::initHeaderViews,
            notFoundReason = notFoundReason,
            isOneWay = searchResult.search?.flyBackDate == null
        )
        adapter.onFareClick = this::onFareSelected

        resultsRecyclerView.adapter = adapter
        this.resultsAdapter = adapter

        // The scroll listener is created only after the adapter is attached; onResume depends on
        // it existing.
        toolbarScrollOverlayListener = ToolbarScrollOverlayListener()
        resultsRecyclerView.addOnScrollListener(toolbarScrollOverlayListener)
    }

    private fun forceUpdateSearch() {
        // After the service applies default filters, the button is styled as unfiltered and the
        // fares are re-read.
        ticketsService.applyDefaultFilters(this) {
            updateFilterState(false)
        }
    }

    private fun onFareSelected(fare: TicketFare) {
        // Fares with null or empty legs are ignored. Otherwise the fare is stored in the service
        // before the itinerary screen opens.
        if (!fare.legs.isNullOrEmpty()) {
            ticketsService.saveSelectedFare(fare)
            SelectTicketItineraryActivity.start(this, "1")
        }
    }

    private fun updateFilterState(isFiltered: Boolean) {
        if (isFiltered) {
            openFiltersButton.setBackgroundTint(R.color.blue_3)
            openFiltersButton.setTextColor(R.color.white)
            openFiltersButton.setIconTint(R.color.white)
            openFiltersButton.setSecondaryActionVisible(true)
        } else {
            openFiltersButton.setBackgroundTint(R.color.white)
            openFiltersButton.setTextColor(R.color.blue_3)
            openFiltersButton.setIconTint(R.color.blue_3)
            openFiltersButton.setSecondaryActionVisible(false)
        }

        // Re-reads the last search from the service rather than the bound result, so it picks up
        // filtering done elsewhere. This is skipped while the adapter is still null.
        resultsAdapter?.let { adapter ->
            val searchResult = ticketsService.getLastSearch()
            adapter.setFares(searchResult?.filtering?.filteredFares)
        }
    }

    private fun finishCancelled() {
        setResult(RESULT_ACTION_CANCELED)
        finish()
    }

    private fun finishWithResult(modification: SearchModification) {
        val intent = Intent()
        // SearchModification is Serializable so it can travel as an intent extra.
        intent.putExtra(RESULT_EXTRA_SEARCH_MODIFICATION, modification)
        setResult(RESULT_ACTION_MODIFIED, intent)
        finish()
    }

    /**
     * This activity fills exactly one of the two fields: the origin picker sets fromLocation and
     * the destination picker sets toLocation.
     */
    class SearchModification(
        val fromLocation: TicketSearchAutoCompleteLocation?,
        val toLocation: TicketSearchAutoCompleteLocation?
    ) : Serializable

    /**
     * With the default null reason, createIntent adds no extra and the activity reads null.
     */
    class NotFoundArgs(val notFoundReason: NoFlightsReason? = null)

    class SearchModificationContract : ActivityResultContract<NotFoundArgs, SearchModification?>() {
        override fun createIntent(context: Context, input: NotFoundArgs): Intent {
            return Intent(context, TicketSearchResultsActivity::class.java).apply {
                input.notFoundReason?.let {
                    putExtra(INTENT_EXTRA_NOT_FOUND_REASON, it)
                }
            }
        }

        /**
         * Only the modified code yields a value; a missing extra or a failed cast also gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): SearchModification? {
            if (resultCode == RESULT_ACTION_MODIFIED) {
                return intent?.getSerializableExtra(RESULT_EXTRA_SEARCH_MODIFICATION) as? SearchModification
            }
            return null
        }
    }

    // Shows the toolbar and tints the status bar once the list is scrolled past the given offset.
    private inner class ToolbarScrollOverlayListener : RecyclerView.OnScrollListener() {

        /**
         * A float dimension in pixels, compared against the integer scroll total.
         */
        private val appearScrollOffset: Float =
            resources.getDimension(R.dimen.search_results_toolbar_appear_scroll_offset)

        private var scrollOffset = 0

        fun setScrollOffset(offset: Int) {
            this.scrollOffset = offset
            updateToolbarAppearance()
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The running total grows by dy, which is positive when scrolling toward later items.
            // With a threshold of 120px, three scrolls of 50 reach 150 and show the toolbar.
            scrollOffset += dy
            updateToolbarAppearance()
        }

        private fun updateToolbarAppearance() {
            // The comparison is inclusive, so an offset exactly at the threshold already shows the
            // toolbar.
            if (scrollOffset >= appearScrollOffset) {
                toolbar.visibility = View.VISIBLE
                applyStatusBarColor(R.color.colorAccent)
            } else {
                toolbar.visibility = View.GONE
                applyStatusBarColor(R.color.transparent)
            }
        }
    }
}

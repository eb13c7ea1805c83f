/*
 * Shows a screen where the user narrows the last ticket search by sort order, airlines, maximum
 * layovers, and departure and arrival time bands. onCreate injects the TicketsService, reads the
 * last search's filtering once, and setupViews fills each control from its appliedFilters.
 * Controls only change local state: the adapter's selection, layoverFilter, the two check groups
 * and the radio group. Done reads that state through the computed properties, passes it to
 * filterSearchResults and, on success, finishes. The result code tells callers, through
 * FilterResultContract, whether the last search's applied filters now differ from its defaults.
 */
package io.norvotec.insurance.booking.tickets.searchresult.filter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as onDebouncedClick
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onLifecycleClick
import app.ui.extensions.viewLifecycleById
import app.flights.TicketsService
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TicketSearchFiltering
import io.norvotec.insurance.model.TicketSearchFlyTimeFilter
import io.norvotec.insurance.model.TicketSearchLayoverFilter
import io.norvotec.insurance.model.TicketSearchSort
import io.norvotec.insurance.view.NorvotecImageRadioButton
import io.norvotec.insurance.view.DiscreteSeekBar
import io.norvotec.insurance.view.CheckableGroup as SingleCheckGroup
import delegates.lifecycleProperty as lifecycleLazy

class TicketFaresFilterActivity: AppCompatActivity() {

    /**
     * Launches this screen with no input and maps its result code to a Boolean.
     */
    class FilterResultContract : ActivityResultContract<Unit, Boolean>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, TicketFaresFilterActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            // True only for RESULT_OK_FILTERS_CHANGED; RESULT_OK_FILTERS_NOT_CHANGED or any other
            // code, such as a cancelled result, gives false.
            return resultCode == RESULT_OK_FILTERS_CHANGED
        }

    }

    companion object {

        const val RESULT_OK_FILTERS_CHANGED = 1000
        const val RESULT_OK_FILTERS_NOT_CHANGED = 1001
    }

    private val backButton by viewLifecycleById<View>(R.id.fares_filter_back)

    private val clearAllFiltersButton by viewLifecycleById<View>(R.id.fares_filter_clear_all)

    private val sortByRadioGroup by viewLifecycleById<RadioGroup>(R.id.fares_filter_sorting_radio_group)

    private val airlinesRecycler by viewLifecycleById<RecyclerView>(R.id.fares_filter_airlines_recycler)

    private val switchAirlinesSelectionButton by viewLifecycleById<Button>(R.id.fares_filter_airlines_switch_selection)

    private val layoversSlider by viewLifecycleById<DiscreteSeekBar>(R.id.fares_filter_layovers_seekbar)

    private val departureMorningButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_departure_time_morning)
    private val departureAfternoonButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_departure_time_afternoon)
    private val departureEveningButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_departure_time_evening)
    private val clearDepartureTimeButton by viewLifecycleById<View>(R.id.fares_filter_departure_time_clear)

    private val arrivalMorningButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_arrival_time_morning)
    private val arrivalAfternoonButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_arrival_time_afternoon)
    private val arrivalEveningButton by viewLifecycleById<NorvotecImageRadioButton>(R.id.fares_filter_arrival_time_evening)
    private val clearArrivalTimeButton by viewLifecycleById<View>(R.id.fares_filter_arrival_time_clear)

    private val doneButton by viewLifecycleById<View>(R.id.fares_filter_done)

    /**
     * Set by the inject call in onCreate, which runs before any read; reading it earlier would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var ticketsService: TicketsService

    /**
     * Copied once in onCreate; if it is null, setupViews binds no controls.
     */
    private var filtering: TicketSearchFiltering? = null

    private var adapter : AirlineFilterAdapter? = null

    /**
     * Null means no layover limit, the "any" slider step; otherwise it holds the chosen option
     * from appliedFilters.layovers.
     */
    private var layoverFilter: TicketSearchLayoverFilter? = null

    private val departureTimeCheckGroup by lifecycleLazy { SingleCheckGroup(
        departureMorningButton,
        departureAfternoonButton,
        departureEveningButton,
    ) }

    private val arrivalTimeCheckGroup by lifecycleLazy { SingleCheckGroup(
        arrivalMorningButton,
        arrivalAfternoonButton,
        arrivalEveningButton,
    ) }

    /**
     * Null when no adapter was bound, such as when there is no last search. An airline with a null
     * code maps to an empty string, and toSet collapses duplicate codes.
     */
    private val selectedAirlineCodes: Set<String>?
        get() = adapter?.getSelectedAirlines()?.map { it.airline?.code.orEmpty() }?.toSet()

    private val maxLayovers: Int?
        get() = layoverFilter?.maxLayovers

    private val arrivalFlyTimeFilter: TicketSearchFlyTimeFilter?
        get() = when (arrivalTimeCheckGroup.getCheckedId()) {
            R.id.fares_filter_arrival_time_morning -> TicketSearchFlyTimeFilter.MORNING
            R.id.fares_filter_arrival_time_afternoon -> TicketSearchFlyTimeFilter.AFTERNOON
            R.id.fares_filter_arrival_time_evening -> TicketSearchFlyTimeFilter.EVENING
            else -> null
        }

    private val departureFlyTimeFilter: TicketSearchFlyTimeFilter?
        get() = when (departureTimeCheckGroup.getCheckedId()) {
            R.id.fares_filter_departure_time_morning -> TicketSearchFlyTimeFilter.MORNING
            R.id.fares_filter_departure_time_afternoon -> TicketSearchFlyTimeFilter.AFTERNOON
            R.id.fares_filter_departure_time_evening -> TicketSearchFlyTimeFilter.EVENING
            else -> null
        }

    /**
     * Null when neither radio button is checked.
     */
    private val sortOrder: TicketSearchSort?
        get() = when (sortByRadioGroup.checkedRadioButtonId) {
            R.id.fares_filter_sorting_duration -> TicketSearchSort.DURATION
            R.id.fares_filter_sorting_price -> TicketSearchSort.PRICE
            else -> null
        }

    /**
     * Sends the current UI state to the service, scoped to this activity as owner. onResult runs
     * only on success; with handleError null, a failure leaves the screen open.
     */
    private fun applyFilters(onResult: (filtering: TicketSearchFiltering) -> Unit) {

        ticketsService.filterSearchResults(
            sortBy = sortOrder,
            airlineCodes = selectedAirlineCodes,
            maxLayovers = maxLayovers,
            departureTime = departureFlyTimeFilter,
            arrivalTime = arrivalFlyTimeFilter,
            owner = this@TicketFaresFilterActivity,
            handleSuccess = onResult,
            handleError = null,
        )
    }

    private fun hasChangedFilters(): Boolean {
        // Reads the service's last search at call time, so after Done it sees whatever state
        // filterSearchResults left behind. It compares airlines, arrival time, departure time and
        // layovers of defaultFilters against appliedFilters, and gives false when there is no last
        // search or filtering.
        return ticketsService.getLastSearch()?.filtering?.run {
            defaultFilters.airlines != appliedFilters.airlines
                || defaultFilters.arrivalTime != appliedFilters.arrivalTime
                || defaultFilters.departureTime != appliedFilters.departureTime
                || defaultFilters.layovers != appliedFilters.layovers
        } ?: false
    }

    private fun clearDepartureTimeSelection() {
        departureTimeCheckGroup.setCheckedId(null)
    }

    private fun clearArrivalTimeSelection() {
        arrivalTimeCheckGroup.setCheckedId(null)
    }

    /**
     * Resets the controls only: price sort, all airlines, the "any" layover step and no time
     * bands. Nothing reaches the service until Done.
     */
    private fun resetAll() {
        sortByRadioGroup.check(R.id.fares_filter_sorting_price)
        showAllAirlines()
        resetLayoverSelection()
        clearDepartureTimeSelection()
        clearArrivalTimeSelection()
        updateClearAllButton()
    }

    /**
     * Match counts are shown only when no layover limit and no departure or arrival band is
     * selected. The call is repeated after each of those changes to keep this in step.
     */
    private fun updateClearAllButton() {
        setAirlinesClearEnabled(
            layoverFilter == null
                && departureTimeCheckGroup.getCheckedId() == null
                && arrivalTimeCheckGroup.getCheckedId() == null
        )
    }

    private fun updateSwitchAirlinesText() {
        // The label names the action the next tap will take: "hide all" when every airline is
        // selected, otherwise "show all".
        switchAirlinesSelectionButton.setText(if (adapter?.isAllSelected() == true) {
            R.string.ticket_filtering_hide_all
        } else {
            R.string.ticket_filtering_show_all
        })
    }

    private fun hideAllAirlines() {
        adapter?.clearSelection()
        updateSwitchAirlinesText()
    }

    private fun showAllAirlines() {
        adapter?.selectAll()
        updateSwitchAirlinesText()
    }

    /**
     * Toggles between selecting all airlines and selecting none, following the same check as
     * updateSwitchAirlinesText.
     */
    private fun onSwitchAirlinesClick() {
        if (adapter?.isAllSelected() == true) {
            hideAllAirlines()
        } else {
            showAllAirlines()
        }
    }

    private fun resetLayoverSelection() {
        layoverFilter = null
        // The last step is always the "any" label that bindLayovers appends, so this matches the
        // nulled layoverFilter.
        layoversSlider.setSelectedStep(layoversSlider.steps - 1)
    }

    private fun setAirlinesClearEnabled(enabled: Boolean) {
        adapter?.showMatchCounts = enabled
    }

    private fun finishWithResult() {
        setResult(if (hasChangedFilters()) {
            RESULT_OK_FILTERS_CHANGED
        } else {
            RESULT_OK_FILTERS_NOT_CHANGED
        })
        finish()
    }

    private fun bindAirlines(filtering: TicketSearchFiltering) {
        airlinesRecycler.layoutManager = LinearLayoutManager(this)
        // The adapter starts from the applied airline list; the selection callback keeps the
        // switch button's label in step with it.
        val adapter = AirlineFilterAdapter(filtering.appliedFilters.airlines)
        adapter.onSelectionChanged = {
            updateSwitchAirlinesText()
        }
        airlinesRecycler.adapter = adapter
        this.adapter = adapter
        updateSwitchAirlinesText()
    }

    private fun bindLayovers(filtering: TicketSearchFiltering) {
        val options = filtering.appliedFilters.layovers
        // Adds one extra step for "any". For example, with options whose maxLayovers are 0 and 1,
        // optionCount is 3, the labels are "none", "up to 1" and "any", and the default selection
        // is step 2.
        val optionCount = (options?.size ?: 0) + 1
        var selectedIndex = optionCount - 1
        // With no options, whether null or empty, there is a single "any" step at index 0.
        val layoverLabels: Array<CharSequence> = if (optionCount == 1) {
            arrayOf(getString(R.string.ticket_filtering_layovers_any))
        } else {
            Array(optionCount) { index ->
                if (index < (options?.size ?: 0)) {
                    val option = options?.get(index)
                    // Runs while the labels are built. Any option marked selected moves the
                    // initial step and sets layoverFilter, and if several are marked, the last one
                    // wins.
                    if (option?.isSelected == true) {
                        layoverFilter = option
                        selectedIndex = index
                    }
                    when (val maxLayovers = option?.maxLayovers) {
                        0 -> getString(R.string.ticket_filtering_layovers_none)
                        else -> getString(R.string.ticket_filtering_layovers_up_to_format, maxLayovers)
                    }
                } else {
                    getString(R.string.ticket_filtering_layovers_any)
                }
            }
        }
        layoversSlider.steps = optionCount
        layoversSlider.setSelectedStep(selectedIndex)
        layoversSlider.tickMarkTextArray = layoverLabels

        layoversSlider.onSelectedStepChangeListener = { index, isLastSliderPosition ->
            if (isLastSliderPosition) {
                val option = if (index < (filtering.appliedFilters.layovers?.size ?: 0)) {
                    filtering.appliedFilters.layovers?.get(index)
                } else {
                    null
                }
                layoverFilter = option
                updateClearAllButton()
            }
        }
    }

    private fun bindDepartureTimes(filtering: TicketSearchFiltering) {
        // A band button is enabled only if its band is listed as available; a null list disables
        // all three.
        departureMorningButton.isEnabled = filtering.appliedFilters.availableDepartureTimes
            ?.contains(TicketSearchFlyTimeFilter.MORNING) ?: false
        departureAfternoonButton.isEnabled = filtering.appliedFilters.availableDepartureTimes
            ?.contains(TicketSearchFlyTimeFilter.AFTERNOON) ?: false
        departureEveningButton.isEnabled = filtering.appliedFilters.availableDepartureTimes
            ?.contains(TicketSearchFlyTimeFilter.EVENING) ?: false
        // The initial band is checked before the listener is attached below.
        departureTimeCheckGroup.setCheckedId(when (filtering.appliedFilters.departureTime) {
            TicketSearchFlyTimeFilter.MORNING -> R.id.fares_filter_departure_time_morning
            TicketSearchFlyTimeFilter.AFTERNOON -> R.id.fares_filter_departure_time_afternoon
            TicketSearchFlyTimeFilter.EVENING -> R.id.fares_filter_departure_time_evening
            else -> null
        })
        departureTimeCheckGroup.setListener {
            updateClearAllButton()
        }
    }

    private fun bindArrivalTimes(filtering: TicketSearchFiltering) {
        arrivalMorningButton.isEnabled = filtering.appliedFilters.availableArrivalTimes
            ?.contains(TicketSearchFlyTimeFilter.MORNING) ?: false
        arrivalAfternoonButton.isEnabled = filtering.appliedFilters.availableArrivalTimes
            ?.contains(TicketSearchFlyTimeFilter.AFTERNOON) ?: false
        arrivalEveningButton.isEnabled = filtering.appliedFilters.availableArrivalTimes
            ?.contains(TicketSearchFlyTimeFilter.EVENING) ?: false
        // Mirrors the departure binding: the initial band is checked first, then the listener is
        // attached.
        arrivalTimeCheckGroup.setCheckedId(when (filtering.appliedFilters.arrivalTime) {
            TicketSearchFlyTimeFilter.MORNING -> R.id.fares_filter_arrival_time_morning
            TicketSearchFlyTimeFilter.AFTERNOON -> R.id.fares_filter_arrival_time_afternoon
            TicketSearchFlyTimeFilter.EVENING -> R.id.fares_filter_arrival_time_evening
            else -> null
        })
        arrivalTimeCheckGroup.setListener {
            updateClearAllButton()
        }
    }

    private fun setupViews() {
        // Goes through onBackPressed, which finishes without calling applyFilters, so unsaved
        // control changes are not sent.
        backButton.onLifecycleClick(this) {
            onBackPressed()
        }
        // Applies the current selection, then closes with the result.
        doneButton.onLifecycleClick(this) {
            applyFilters {
                finishWithResult()
            }
        }

        // Resets, the airline switch and the clear buttons use the once-per-period click listener
        // with 1000L. Back and Done use the once-per-resume listener instead.
        clearAllFiltersButton.onDebouncedClick(1000L) {
            resetAll()
        }

        switchAirlinesSelectionButton.onDebouncedClick(1000L) {
            onSwitchAirlinesClick()
        }

        clearDepartureTimeButton.onDebouncedClick(1000L) {
            clearDepartureTimeSelection()
        }
        clearArrivalTimeButton.onDebouncedClick(1000L) {
            clearArrivalTimeSelection()
        }

        // Click handlers are set up above in every case, but controls are bound only when a last
        // search exists.
        filtering?.run {

            // Any other sort value leaves the radio group as the layout sets it.
            when (sort) {
                TicketSearchSort.PRICE -> sortByRadioGroup.check(R.id.fares_filter_sorting_price)
                TicketSearchSort.DURATION -> sortByRadioGroup.check(R.id.fares_filter_sorting_duration)
                else -> Unit
            }

            bindAirlines(this)

            bindLayovers(this)

            bindDepartureTimes(this)
            bindArrivalTimes(this)

            // Runs after all bindings, because it reads layoverFilter and both check groups, which
            // those bindings set.
            updateClearAllButton()
        }
    }

    override fun onBackPressed() {
        // Sets the changed or not-changed code, then finishes.
        finishWithResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the ticketsService read below. setContentView must come before
        // setupViews, whose views are looked up by id.
        FlightsApplication.appComponent.inject(this)
        setContentView(R.layout.activity_ticket_fares_filter)

        filtering = ticketsService.getLastSearch()?.filtering

        setupViews()
    }
}

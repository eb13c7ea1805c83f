/*
 * Drives a flight ticket search form: origin and destination, passenger counts with cabin class,
 * and outbound and return dates. Each form value lives in an observable delegated property whose
 * afterChange hook writes the value into its view and re-checks that field without painting
 * errors. Pickers, the passenger dialog callback, the swap button and prefill therefore update the
 * screen just by assigning to a property. The search button validates every field with error
 * marking, builds a TicketSearch and hands it to the tickets service. Its callbacks log analytics
 * and then open the results screen, an unavailable screen or a toast.
 */
package io.norvotec.insurance.booking.search

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setDebounceClickListener
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setDebouncedOwnerClickListener
import errors.ErrorMessageMapper
import app.analytics.events.DubaiTicketSearchOkEvent
import app.analytics.events.ScreenName
import app.analytics.events.TicketSearchCalendarEvent
import app.analytics.events.TicketSearchErrorEvent
import app.analytics.events.TicketSearchEvent
import app.analytics.events.TicketSearchLocationSelectedEvent
import app.analytics.events.TicketSearchOkEvent
import app.analytics.events.TicketSearchEvent2 as TicketSearchStartedEvent
import app.analytics.events.trackScreen
import app.ui.extensions.fragmentViewLifecycle
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.search.calendar.SelectDatesActivity.DateSelection
import io.norvotec.insurance.booking.search.calendar.SelectDatesActivity.DateSelectionContract
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity.LocationSelectionContract
import io.norvotec.insurance.booking.search.location.LocationSelectionActivity.LocationSelectionInput
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity.NotFoundArgs
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity.SearchModification
import io.norvotec.insurance.booking.tickets.searchresult.TicketSearchResultsActivity.SearchModificationContract
import io.norvotec.insurance.model.TicketCabinClass
import io.norvotec.insurance.model.TicketSearch
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import io.norvotec.insurance.model.TicketSearchWithResult
import io.norvotec.insurance.model.isInDubai
import io.norvotec.insurance.view.SelectionButton
import io.norvotec.insurance.view.TripLocationsView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import net.gardanex.ApiError
import app.flights.TicketsService
import app.flights.TicketsService.ExpiredSessionError
import app.flights.TicketsService.ReasonError
import app.flights.UserRepository
import app.toast.ToastDuration
import app.toast.Toaster as ToastHelper

/**
 * Dependencies are injected in onAttach, and the view-bound fields are only usable between
 * onViewCreated and view destruction, which is where all property hooks and listeners run.
 */
class SearchTicketsFragment : Fragment() {

    /**
     * Filled by the component injection in onAttach; touching any of these lateinit fields earlier
     * throws.
     */
    @Inject
    lateinit var ticketsService: TicketsService

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Set from outside via setPreselectedLocation and read only in onViewCreated, where it
     * replaces the destination restored from the last search.
     */
    private var preselectedLocation: TicketSearchAutoCompleteLocation? = null

    private val purchaseInfoButton: View by fragmentViewLifecycle(R.id.search_purchase_info)

    private val locationsView: TripLocationsView by fragmentViewLifecycle(R.id.search_locations)
    private val passengersSelectionView: SelectionButton by fragmentViewLifecycle(R.id.search_passengers)
    private val classSelectionView: SelectionButton by fragmentViewLifecycle(R.id.search_class)
    private val flyOutDateView: SelectionButton by fragmentViewLifecycle(R.id.search_date_fly_out)
    private val flyBackDateView: SelectionButton by fragmentViewLifecycle(R.id.search_date_fly_back)
    private val searchDatesSeparator: View by fragmentViewLifecycle(R.id.search_dates_separator)
    private val searchButton: View by fragmentViewLifecycle(R.id.search_button)

    /**
     * Day without padding followed by the abbreviated month name, so day 5 of March renders as "5
     * Mar" in an English locale; the year is never shown.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("d MMM")

    /**
     * Registered as field initializers, that is during construction, which the Activity Result API
     * needs to happen before the fragment is created; each callback feeds the returned value into
     * the matching handler below.
     */
    private val locationFromLauncher = registerForActivityResult(LocationSelectionContract()) { location -> onFromLocationResult(location) }
    private val locationToLauncher = registerForActivityResult(LocationSelectionContract()) { location -> onToLocationResult(location) }
    private val datesLauncher = registerForActivityResult(DateSelectionContract()) { dates -> onDatesResult(dates) }
    private val resultsLauncher = registerForActivityResult(SearchModificationContract()) { result -> onResultReturned(result) }

    /**
     * Runs on every assignment, even with an equal value. A null value clears the text. Validation
     * runs with markError false, so it can remove a red outline once both ends are set but never
     * adds one.
     */
    private val locationFromDelegate =
        object : ObservableProperty<TicketSearchAutoCompleteLocation?>(null) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: TicketSearchAutoCompleteLocation?,
                newValue: TicketSearchAutoCompleteLocation?
            ) {
                locationsView.locationFrom.text = newValue?.toString()
                validateLocations(false)
            }
        }

    /**
     * Mirror of the origin hook for the destination field; both share validateLocations, so either
     * side changing re-checks the pair.
     */
    private val locationToDelegate =
        object : ObservableProperty<TicketSearchAutoCompleteLocation?>(null) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: TicketSearchAutoCompleteLocation?,
                newValue: TicketSearchAutoCompleteLocation?
            ) {
                locationsView.locationTo.text = newValue?.toString()
                validateLocations(false)
            }
        }
    private var locationFrom: TicketSearchAutoCompleteLocation? by locationFromDelegate
    private var locationTo: TicketSearchAutoCompleteLocation? by locationToDelegate

    /**
     * A null selection is rendered as a default Selection, while validation still sees the null
     * and reports it invalid.
     */
    private val passengersDelegate =
        object : ObservableProperty<SelectPassengersAndClassFragment.Selection?>(null) {
            override fun afterChange(
                property: KProperty<*>,
                oldValue: SelectPassengersAndClassFragment.Selection?,
                newValue: SelectPassengersAndClassFragment.Selection?
            ) {
                renderPassengersSummary(newValue
                    ?: SelectPassengersAndClassFragment.Selection())
                validatePassengers(false)
            }
        }
    private var passengersAndClassSelection: SelectPassengersAndClassFragment.Selection? by passengersDelegate

    /**
     * Setting a date restores the normal styling and shows the separator; clearing it to null
     * leaves whatever styling is already there.
     */
    private val flyOutDateDelegate = object : ObservableProperty<LocalDate?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: LocalDate?, newValue: LocalDate?) {
            flyOutDateView.text = newValue?.format(dateFormatter)
            validateFlyOutDate(false)
        }
    }
    private var flyOutDate: LocalDate? by flyOutDateDelegate

    /**
     * The return date is optional: it is never validated, and a null here reaches TicketSearch as
     * is.
     */
    private val flyBackDateDelegate = object : ObservableProperty<LocalDate?>(null) {
        override fun afterChange(property: KProperty<*>, oldValue: LocalDate?, newValue: LocalDate?) {
            flyBackDateView.text = newValue?.format(dateFormatter)
        }
    }
    private var flyBackDate: LocalDate? by flyBackDateDelegate

    /**
     * Swaps through a temporary; each assignment fires its hook, so validation runs twice and the
     * final styling reflects the swapped pair.
     */
    private fun swapLocations() {
        val fromLoc = locationFrom
        locationFrom = locationTo
        locationTo = fromLoc
    }

    /**
     * Returns without touching the views when the fragment has no context. Builds one piece per
     * category with a non-zero count and joins them with ", ". For example, 2 adults, 0 children
     * and 1 infant give an adults piece and an infants piece, with children omitted.
     */
    private fun renderPassengersSummary(selection: SelectPassengersAndClassFragment.Selection) {
        val elems = mutableListOf<String>()
        val res = context?.resources ?: return
        if (selection.adults > 0) {
            val adultsStr = getString(
                R.string.ticket_passenger_format, selection.adults,
                res.getQuantityString(R.plurals.passenger_adult, selection.adults),
                getString(R.string.passenger_adult_note)
            )
            elems.add(adultsStr)
        }
        if (selection.children > 0) {
            val childrenStr = getString(R.string.ticket_passenger_format, selection.children,
                res.getQuantityString(R.plurals.passenger_child, selection.children),
                getString(R.string.passenger_child_note)
            )
            elems.add(childrenStr)
        }
        if (selection.infants > 0) {
            val infantsStr = getString(R.string.ticket_passenger_format, selection.infants,
                res.getQuantityString(R.plurals.passenger_infant, selection.infants),
                getString(R.string.passenger_infant_note)
            )
            elems.add(infantsStr)
        }
        passengersSelectionView.text = elems.joinToString(", ")
        // An unset cabin class shows an empty label instead of leaving the previous text.
        classSelectionView.text = selection.cabinClass?.let { res.getString(it.labelResId) }
            ?: ""
    }

    /**
     * All three validators are called before combining the results, so every invalid field is
     * outlined in the same tap instead of stopping at the first failure.
     */
    private fun validateAndRun(run: () -> Unit) {
        val locationsValid = validateLocations(true)
        val datesValid = validateFlyOutDate(true)
        val passengersValid = validatePassengers(true)
        val isValid = locationsValid && datesValid && passengersValid

        if (isValid) {
            run.invoke()
        } else {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_ERROR_INPUT)
        }
    }

    /**
     * With markError false an invalid date returns false without changing styling, so a red
     * outline from an earlier search attempt stays until a date is chosen.
     */
    private fun validateFlyOutDate(markError: Boolean): Boolean {
        return if (flyOutDate != null) {
            flyOutDateView.setBackgroundResource(R.drawable.semi_rounded_ripple_white)
            flyOutDateView.setTitleTextColorResource(R.color.colorPrimaryDark)
            searchDatesSeparator.isVisible = true
            true
        } else {
            if (markError) {
                flyOutDateView.setBackgroundResource(R.drawable.semi_rounded_ripple_white_red_outline)
                flyOutDateView.setTitleTextColorResource(R.color.red)
                searchDatesSeparator.isVisible = false
            }
            false
        }
    }

    /**
     * Both ends are required; a single missing side fails the whole pair, and the outline covers
     * the combined locations view.
     */
    private fun validateLocations(markError: Boolean): Boolean {
        return if (locationFrom != null && locationTo != null) {
            locationsView.setBackgroundResource(R.drawable.semi_rounded_ripple_white)
            true
        } else {
            if (markError) {
                locationsView.setBackgroundResource(R.drawable.semi_rounded_ripple_white_red_outline)
            }
            false
        }
    }

    private fun validatePassengers(markError: Boolean): Boolean {
        // A null selection compares as not true, so no selection at all counts as invalid.
        val isValid = passengersAndClassSelection?.isPassengerSelectionValid() == true

        if (isValid) {
            passengersSelectionView.setBackgroundResource(R.drawable.semi_rounded_ripple_white)
            passengersSelectionView.setTitleTextColorResource(R.color.colorPrimaryDark)
        } else if (markError) {
            passengersSelectionView.setBackgroundResource(R.drawable.semi_rounded_ripple_white_red_outline)
            passengersSelectionView.setTitleTextColorResource(R.color.red)
        }

        return isValid
    }

    /**
     * Does nothing when the fragment is detached from its activity. Otherwise it logs a success
     * event with the fares and the current user's test cohort, adds a second event when the
     * searched destination is in Dubai, and opens the results screen through resultsLauncher.
     */
    private fun handleSearchResults(result: TicketSearchWithResult) {
        activity?.let {
            analyticsTracker.trackBundleEvent(TicketSearchOkEvent(
                result.result?.fares, usersService.getUser()?.abTestCohort
            ))

            if (result.search?.to?.isInDubai() == true) {
                analyticsTracker.trackBundleEvent(DubaiTicketSearchOkEvent(
                    result.result?.fares, usersService.getUser()?.abTestCohort
                ))
            }

            resultsLauncher.launch(NotFoundArgs())
        }
    }

    // A cabin class and at least one adult or child are required; infants may not outnumber adults.
    private fun SelectPassengersAndClassFragment.Selection.isPassengerSelectionValid(): Boolean {
        // For example, 1 adult with 2 infants fails because 2 > 1, while 0 adults, 1 child and 0
        // infants passes.
        return cabinClass != null && (adults > 0 || children > 0) && infants <= adults
    }

    /**
     * A null result, or a null field inside it, leaves the current value unchanged; only the
     * supplied locations overwrite the form.
     */
    private fun onResultReturned(modification: SearchModification?) {
        modification?.fromLocation?.let { locationFrom = it }
        modification?.toLocation?.let { locationTo = it }
    }

    /**
     * Missing locations or departure date end the call silently, because validateAndRun has
     * already checked them; the cabin class falls back to ECONOMY and missing counts fall back to
     * zero.
     */
    private fun runSearch() {
        val cabinClass = passengersAndClassSelection?.cabinClass ?: TicketCabinClass.ECONOMY
        val fromLoc = locationFrom ?: return
        val toLoc = locationTo ?: return
        val flyOutDate = flyOutDate ?: return

        // Hidden before the request starts so it cannot be tapped again; the last callback passed
        // to searchTickets shows it again.
        searchButton.isGone = true
        val search = TicketSearch(cabinClass,
            passengersAndClassSelection?.adults ?: 0,
            passengersAndClassSelection?.children ?: 0,
            passengersAndClassSelection?.infants ?: 0,
            fromLoc, toLoc, flyOutDate, flyBackDate
        )

        analyticsTracker.trackBundleEvent(TicketSearchStartedEvent(search))

        // The error callback sorts failures three ways. An expired session opens the unavailable
        // screen. A reason error opens the results screen carrying that reason. Any other error
        // shows a long toast.
        ticketsService.searchTickets(search, this, childFragmentManager, ::handleSearchResults, { error: ApiError ->
            val reasonError = (error as? ApiError.ResponseError)?.type
            if (reasonError is ExpiredSessionError) {
                analyticsTracker.trackBundleEvent(TicketSearchErrorEvent(reason = null))
                context?.let { startActivity(Intent(it, TicketsUnavailableActivity::class.java)) }
            } else if (reasonError is ReasonError) {
                analyticsTracker.trackBundleEvent(TicketSearchErrorEvent(reason = reasonError.reason))
                resultsLauncher.launch(NotFoundArgs(reasonError.reason))
            } else {
                analyticsTracker.trackBundleEvent(TicketSearchErrorEvent(reason = null))
                // Falls back to a generic retry message when the mapper has no string for this
                // error.
                val messageRes = ErrorMessageMapper.toStringRes(error) ?: R.string.error_message_try_again
                context?.let { ToastHelper.show(it, messageRes, ToastDuration.LENGTH_LONG) }
            }
            true
        }, {
            searchButton.isGone = false
        })
    }

    /**
     * A null selection means the calendar was left without choosing, and the current dates stay.
     * Otherwise both dates are replaced together, so a null endDate clears any earlier return
     * date.
     */
    private fun onDatesResult(selection: DateSelection?) {
        if (selection == null) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_CALENDAR_BACKED)
        } else {
            analyticsTracker.trackBundleEvent(TicketSearchCalendarEvent(selection.startDate, selection.endDate))
            flyOutDate = selection.startDate
            flyBackDate = selection.endDate
        }
    }

    /**
     * A cancelled picker returns null, which keeps the previously chosen origin.
     */
    private fun onFromLocationResult(locationFrom: TicketSearchAutoCompleteLocation?) {
        if (locationFrom == null) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_DEPARTURE_LOC_BACKED)
        } else {
            // The true flag marks this selection event as the departure side.
            analyticsTracker.trackBundleEvent(TicketSearchLocationSelectedEvent(true, locationFrom))
            this.locationFrom = locationFrom
        }
    }

    /**
     * As with the origin, a cancelled picker keeps the destination.
     */
    private fun onToLocationResult(locationTo: TicketSearchAutoCompleteLocation?) {
        if (locationTo == null) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_ARRIVAL_LOC_BACKED)
        } else {
            // The false flag marks the arrival side, matching the true used for departures.
            analyticsTracker.trackBundleEvent(TicketSearchLocationSelectedEvent(false, locationTo))
            this.locationTo = locationTo
        }
    }

    /**
     * With a last search, restores its passengers, cabin class and both locations. Without one,
     * the form starts with 1 adult in ECONOMY and no locations. The selection is assigned once at
     * the end, so its hook renders and validates only the finished values.
     */
    private fun prefillFromLastSearch() {
        val lastSearch = ticketsService.getLastSearch()?.search
        val selection = SelectPassengersAndClassFragment.Selection()
        if (lastSearch != null) {
            selection.adults = lastSearch.adults
            selection.children = lastSearch.children
            selection.infants = lastSearch.infants
            selection.cabinClass = lastSearch.cabinClass
            locationTo = lastSearch.to
            locationFrom = lastSearch.from

            // Dates are only restored when the departure is not earlier than tomorrow
            val nextDay = LocalDate.now().plusDays(1)
            // If today is day D, nextDay is D+1: a saved departure on D is before it and both
            // dates are skipped, while a departure on D+1 or later restores both.
            if (!lastSearch.departureDate.isBefore(nextDay)) {
                flyOutDate = lastSearch.departureDate
                flyBackDate = lastSearch.flyBackDate
            }
        } else {
            selection.adults = 1
            selection.cabinClass = TicketCabinClass.ECONOMY
        }
        passengersAndClassSelection = selection
    }

    /**
     * Only stores the value; it takes effect the next time onViewCreated runs, so calling it after
     * the view exists does not change the shown destination.
     */
    fun setPreselectedLocation(preselectedLocation: TicketSearchAutoCompleteLocation?) {
        this.preselectedLocation = preselectedLocation
    }

    /**
     * Injection must come before the two tracking calls that use analyticsTracker; both events are
     * sent on every attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        FlightsApplication.appComponent.inject(this)
        analyticsTracker.trackScreen(ScreenName.TICKET_SEARCH)
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_OPENED)
    }

    /**
     * Hooks the passenger dialog's callback so each change it reports is assigned to the
     * observable property, which re-renders and re-validates the summary.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is SelectPassengersAndClassFragment) {
            childFragment.onSelectionChanged = { passengersAndClassSelection = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the dialog a copy of the current selection, or null when none exists, and shows it
        // under a fixed tag in the child fragment manager.
        val openPassengersClassDialog = {_: View ->
            SelectPassengersAndClassFragment.newInstance(passengersAndClassSelection?.copy())
                .show(childFragmentManager, FRAGMENT_TAG_SELECT_PASSENGERS_CLASS)
        }
        // Clicks within 2,000 ms of an accepted click are ignored. The same period is used for the
        // date and search buttons.
        passengersSelectionView.setDebounceClickListener(period = 2_000L) {openPassengersClassDialog(it) }
        classSelectionView.setDebounceClickListener(period = 2_000L) {openPassengersClassDialog(it) }
        flyOutDateView.setDebounceClickListener(period = 2_000L) {
            // Opening from the outbound field passes only the start date, while the return field
            // below passes both dates.
            datesLauncher.launch(DateSelection(flyOutDate, null))
        }
        flyBackDateView.setDebounceClickListener(period = 2_000L) {
            datesLauncher.launch(DateSelection(flyOutDate, flyBackDate))
        }
        searchButton.setDebounceClickListener(period = 2_000L) {
            validateAndRun { runSearch() }
        }
        // The swap button uses a shorter 500 ms period than the other buttons.
        locationsView.switchButton.setDebounceClickListener(period = 500L) { swapLocations() }
        // Takes the fragment as its owner, unlike the period-based listener used above.
        locationsView.locationFrom.setDebouncedOwnerClickListener(this) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_DEPARTURE_LOC_OPENED)
            locationFromLauncher.launch(LocationSelectionInput(locationFrom, R.string.search_location_from_hint))
        }
        locationsView.locationTo.setDebouncedOwnerClickListener(this) {
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_SEARCH_ARRIVAL_LOC_OPENED)
            locationToLauncher.launch(LocationSelectionInput(locationTo, R.string.search_location_to_hint))
        }
        // Prefill runs after the listeners are set, and the preselected destination is applied
        // after prefill so that it wins over the last search's destination.
        prefillFromLastSearch()
        if (preselectedLocation != null) {
            locationTo = preselectedLocation
        }
        purchaseInfoButton.setDebouncedOwnerClickListener(this) {
            activity?.let { it.startActivity(Intent(it, TicketPurchaseInfoActivity::class.java)) }
        }
    }

    companion object {
        /**
         * Tag under which the passenger and class dialog is shown in the child fragment manager.
         */
        private const val FRAGMENT_TAG_SELECT_PASSENGERS_CLASS = "FRAGMENT_TAG_SELECT_PASSENGERS_CLASS"
    }
}

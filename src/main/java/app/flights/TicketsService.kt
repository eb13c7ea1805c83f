/*
 * Runs flight ticket search through the API, derives filter and sort state from the returned
 * fares, and tracks the user's fare and leg choices up to fare verification. Each piece of state
 * lives both in a private field and in the model cache under a fixed key, so the save methods
 * write both and the getters refill an empty field from the cache. A search clears all earlier
 * state, then stores its search, result and default filtering. Filtering reruns against the stored
 * fares. Selecting a fare and leg itineraries, then verifying, needs the session id from that
 * stored result.
 */
package app.flights

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import io.norvotec.insurance.BuildConfig
import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketFareLegItinerary
import io.norvotec.insurance.model.TicketPassenger
import io.norvotec.insurance.model.TicketPassengerType
import io.norvotec.insurance.model.TicketSearch
import io.norvotec.insurance.model.TicketSearchFiltering
import io.norvotec.insurance.model.TicketSearchFilters
import io.norvotec.insurance.model.TicketSearchFlyTimeFilter
import io.norvotec.insurance.model.TicketSearchOptions
import io.norvotec.insurance.model.TicketSearchPassengers
import io.norvotec.insurance.model.TicketSearchRequest
import io.norvotec.insurance.model.TicketSearchSegment
import io.norvotec.insurance.model.TicketSearchSort
import io.norvotec.insurance.model.TicketSearchWithResult
import io.norvotec.insurance.net.model.LocationAutoCompleteResponse
import io.norvotec.insurance.net.model.TicketFareVerificationRequest
import cache.ModelCache
import app.util.AirlineFilter
import app.util.FareSorter
import app.util.FlyTimeFilter
import app.util.LayoverFilter
import coroutines.launchWithLifecycle
import app.api.TicketApi
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.bindActiveLifecycle as bindLifecycle
import net.gardanex.ApiError
import net.gardanex.ErrorBody
import java.time.LocalDate

/**
 * Handles ticket search, filtering, verification, and last search/selection
 * state.
 */
class TicketsService(
    httpClient: ApiClient,
    private val cache: ModelCache,
    private val usersService: UserRepository
) :
    ApiService<TicketApi>(TicketApi::class, httpClient, cache) {

    /**
     * Holds the sort used when no other sort is known; the local vals named defaultSort in
     * applyDefaultFilters and filterSearchResults shadow it.
     */
    companion object {
        private val defaultSort = TicketSearchSort.PRICE
    }

    /**
     * Each of these fields mirrors one cache key ("TicketsService.<field name>"). A null field
     * means not loaded yet or cleared, so the getters try the cache again.
     */
    private var lastSearch: TicketSearchWithResult? = null
    private var selectedFare: TicketFare? = null
    private var passengersInfo: List<TicketPassenger>? = null
    private var verifiedFare: TicketFare? = null
    /**
     * Keyed by leg number; saveLegItinerary creates it lazily and verifyFare sends its itinerary
     * ids.
     */
    private var selectedLegItineraries: HashMap<String, TicketFareLegItinerary>? = null


    /**
     * Carries which no-flights case searchTickets mapped from a 400 response body, so callers can
     * tell the cases apart.
     */
    class ReasonError(val reason: NoFlightsReason) : ApiError.ResponseError(400)

    /**
     * Produced by searchTickets when a 400 response carries error code 1100.
     */
    class ExpiredSessionError : ApiError.ResponseError(400)


    enum class NoFlightsReason {
        NO_DEPARTURE_FLIGHTS,
        NO_RETURN_FLIGHTS,
        NO_FLIGHTS
    }

    /**
     * Drops the stored search from memory and cache, then every selection that depended on it.
     */
    private fun clearLastSearch() {
        lastSearch = null
        cache.remove<TicketSearchWithResult>("TicketsService.lastSearch")

        clearSelections()
    }

    /**
     * Resets the fare, leg itineraries, verified fare and passengers together, in memory and in
     * the cache, so none outlives the search it was made for.
     */
    private fun clearSelections() {
        selectedFare = null
        selectedLegItineraries = null
        verifiedFare = null
        passengersInfo = null
        cache.remove<TicketFare>("TicketsService.selectedFare")
        cache.remove<HashMap<String, TicketFareLegItinerary>>("TicketsService.selectedLegItineraries")
        cache.remove<TicketFare>("TicketsService.verifiedFare")
        cache.remove<List<TicketPassenger>>("TicketsService.passengersInfo")
    }

    /**
     * Builds the first filtering state after a search: null fares count as an empty list, which
     * are sorted by the companion default sort. The same filters object is used both as the
     * available and as the active filters.
     */
    private fun buildFiltering(fares: List<TicketFare>?): TicketSearchFiltering {
        val ticketFares = fares ?: emptyList()

        val sortedFares = FareSorter.sortFares(ticketFares, defaultSort)
        val filters = buildFilters(sortedFares)
        return TicketSearchFiltering(filters, filters, defaultSort, ArrayList(sortedFares))
    }

    /**
     * Filters and sorts off the caller's flow, tied to the owner's lifecycle. The steps run in a
     * fixed order: airlines, max layovers, departure time, arrival time, then sort, each narrowing
     * the previous output. Any exception is wrapped in a RequestError before handleError sees it.
     */
    private fun filterFaresAsync(
        fares: List<TicketFare>,
        filters: TicketSearchFilters,
        sort: TicketSearchSort,
        lifecycleOwner: LifecycleOwner,
        handleSuccess: (ArrayList<TicketFare>) -> Unit,
        handleError: ((ApiError) -> Boolean)?
    ) {
        lifecycleOwner.launchWithLifecycle(
            {
                // A local copy is reassigned by each filter step, so the input list is never
                // replaced.
                var filteredFares = fares

                filters.airlines?.let {
                    filteredFares = AirlineFilter.filterByAirlines(filteredFares, it)
                }

                // Takes the max-layover value of the first selected layover option, or null when
                // none is selected or there are no layover options.
                val selectedMaxLayover =
                    filters.layovers?.firstOrNull { filter -> filter.isSelected }?.maxLayovers

                // Runs even when selectedMaxLayover is null, so LayoverFilter decides what no
                // limit means.
                filteredFares = LayoverFilter.filterByMaxLayovers(filteredFares, selectedMaxLayover)

                filters.departureTime?.let {
                    filteredFares = FlyTimeFilter.filterByFlyTime(filteredFares, it, true)
                }

                filters.arrivalTime?.let {

                    filteredFares = FlyTimeFilter.filterByFlyTime(filteredFares, it, false)
                }

                filteredFares = FareSorter.sortFares(filteredFares, sort)

                // Copied into an ArrayList because handleSuccess and TicketSearchFiltering take
                // that type.
                ArrayList(filteredFares)
            },
            handleSuccess,
            onFail = { exception ->
                handleError?.invoke(
                    ApiError.RequestError(
                        exception
                    )
                )
            }
        )
    }

    /**
     * Builds the default filter set: airline options drawn from the given fares, the standard
     * layover options, and every fly-time option for departure and arrival, with no departure or
     * arrival time chosen.
     */
    private fun buildFilters(fares: List<TicketFare>): TicketSearchFilters {
        val airlineFilters =
            AirlineFilter.buildAirlineFilters(fares, null, true)
        val layoverFilters = LayoverFilter.buildLayoverFilters()

        return TicketSearchFilters(
            airlineFilters,
            layoverFilters,
            FlyTimeFilter.allFlyTimeFilters(),
            null,
            FlyTimeFilter.allFlyTimeFilters(),
            null
        )
    }

    /**
     * These three save helpers keep field and cache in step. Writing only one would let a getter
     * return a stale value once the field is cleared.
     */
    private fun saveLastSearch(result: TicketSearchWithResult) {
        lastSearch = result
        cache.put(result, "TicketsService.lastSearch")
    }

    private fun savePassengers(passengers: List<TicketPassenger>) {
        passengersInfo = passengers
        cache.put(passengers, "TicketsService.passengersInfo")
    }

    private fun saveVerifiedFare(fare: TicketFare) {
        verifiedFare = fare
        cache.put(fare, "TicketsService.verifiedFare")
    }

    /**
     * Resets the last search to default filters while keeping its sort if one was stored. With no
     * last search it reports null at once. No error handler is passed to the async filter step.
     */
    fun applyDefaultFilters(
        owner: LifecycleOwner,
        handleSuccess: (result: TicketSearchWithResult?) -> Unit
    ) {
        val lastSearch = getLastSearch()
        if (lastSearch == null) {
            handleSuccess(null)
            return
        }

        // A stored search whose result is missing or has no fares still goes through, with an
        // empty fare list.
        val fares = lastSearch.result?.fares ?: emptyList()
        val defaultSort = lastSearch.filtering?.sort ?: defaultSort
        val filters = buildFilters(fares)

        filterFaresAsync(
            fares,
            filters,
            defaultSort,
            owner,
            { filteredFares ->
                val filters =
                    TicketSearchFiltering(filters, filters, defaultSort, filteredFares)
                val result = TicketSearchWithResult(
                    lastSearch.search,
                    lastSearch.result,
                    filters
                )
                // The new filtering is saved before handleSuccess runs, so the callback already
                // sees it through getLastSearch.
                saveLastSearch(result)

                handleSuccess(result)
            }, null
        )
    }

    /**
     * Applies user-chosen filters to the stored fares. A null airline set, layover limit or time
     * presumably means no choice. It fails early unless a search result with a session id is
     * stored.
     */
    fun filterSearchResults(
        sortBy: TicketSearchSort?,
        airlineCodes: Set<String>?,
        maxLayovers: Int?,
        departureTime: TicketSearchFlyTimeFilter?,
        arrivalTime: TicketSearchFlyTimeFilter?,
        owner: LifecycleOwner,
        handleSuccess: (result: TicketSearchFiltering) -> Unit,
        handleError: ((error: ApiError) -> Boolean)?
    ) {
        val lastSearch = getLastSearch()
        val sessionId = lastSearch?.result?.sessionId

        if (sessionId == null) {
            handleError?.invoke(
                ApiError.RequestError(
                    message = "No active ticket search session"
                )
            )
            return
        }

        // Reached only when a session id exists, so lastSearch and its result are non-null here;
        // the fallback covers a result with null fares.
        val fares = lastSearch.result?.fares ?: ArrayList()
        // The time options offered come from the stored default filters, not from the current
        // fares, so they stay the same across refilters.
        val allFiltering = lastSearch.filtering?.defaultFilters
        // Example: sortBy null gives PRICE, the companion default; any given sort is used as is.
        val defaultSort = sortBy ?: defaultSort


        val filters = TicketSearchFilters(
            AirlineFilter.buildAirlineFilters(fares, airlineCodes),
            LayoverFilter.buildLayoverFilters(maxLayovers),
            allFiltering?.availableDepartureTimes,
            departureTime,
            allFiltering?.availableArrivalTimes,
            arrivalTime
        )

        filterFaresAsync(
            fares,
            filters,
            defaultSort,
            owner,
            { filteredFares ->
                val filtering = lastSearch.filtering
                // Falls back to rebuilding defaults from the fares when the stored search has no
                // filtering, so the saved state always has a full filter set.
                val allFilters = filtering?.defaultFilters ?: buildFilters(fares)

                val filters =
                    TicketSearchFiltering(allFilters, filters, defaultSort, filteredFares)
                saveLastSearch(
                    TicketSearchWithResult(
                        lastSearch.search,
                        lastSearch.result,
                        filters
                    )
                )
                // Only the filtering is passed back, but the whole search with result is saved
                // with it first.
                handleSuccess(filters)
            },
            handleError
        )
    }

    /**
     * Looks up locations for the search text. It returns null at once when there is no user id,
     * otherwise the body of the awaited response, which may also be null.
     */
    fun autoCompleteLocation(
        searchString: String
    ): LocationAutoCompleteResponse? {

        val userId = usersService.getUserId() ?: return null

        return this.awaitResult(
            this.request({
                searchLocations(
                    userId.deviceId,
                    searchString
                )
            })
        )?.body
    }

    /**
     * Keeps the search parameters but drops the result and filtering, and clears every selection
     * made from that result.
     */
    fun clearSearchResult() {
        val search = getLastSearch()
        saveLastSearch(TicketSearchWithResult(search?.search, null, null))
        clearSelections()
    }

    /**
     * The getters below share one pattern: the field is refilled from the cache only when null, so
     * a cached null leaves it null and the cache is read again next time.
     */
    fun getLastSearch(): TicketSearchWithResult? {
        if (lastSearch == null) {
            lastSearch = cache.get<TicketSearchWithResult>("TicketsService.lastSearch")
        }

        return lastSearch
    }

    fun getPassengers(): List<TicketPassenger>? {
        if (passengersInfo == null) {
            passengersInfo = cache.get<List<TicketPassenger>>("TicketsService.passengersInfo")
        }

        return passengersInfo
    }

    fun getSelectedFare(): TicketFare? {
        if (selectedFare == null) {
            selectedFare = cache.get<TicketFare>("TicketsService.selectedFare")
        }

        return selectedFare
    }

    fun getSelectedLegItineraries(): Map<String, TicketFareLegItinerary>? {
        if (selectedLegItineraries == null) {
            selectedLegItineraries =
                cache.get<HashMap<String, TicketFareLegItinerary>>("TicketsService.selectedLegItineraries")
        }

        return selectedLegItineraries
    }

    /**
     * Null whenever there is no stored search or the stored search has no result.
     */
    fun getSessionId(): String? {
        return getLastSearch()?.result?.sessionId
    }

    fun getVerifiedFare(): TicketFare? {
        if (verifiedFare == null) {
            verifiedFare = cache.get<TicketFare>("TicketsService.verifiedFare")
        }

        return verifiedFare
    }

    /**
     * Starts a fresh search. Prior state is cleared first, then the request is built under the
     * user's id, and its outcome is stored before the callbacks see it. Success saves the search,
     * the response and the default filtering; failure and cancellation save the search with no
     * result.
     */
    fun searchTickets(
        ticketSearch: TicketSearch,
        owner: LifecycleOwner,
        loadingFragmentManager: FragmentManager,
        handleSuccess: (result: TicketSearchWithResult) -> Unit,
        handleError: ((error: ApiError) -> Boolean)?,
        onComplete: (() -> Unit)?
    ) {
        // Cleared up front, so selections from an earlier search can never mix with the new
        // result, even if this search fails.
        clearLastSearch()

        usersService.withUserId { userId ->
            val options = (TicketSearchOptions(ticketSearch.cabinClass))
            val passengers = ArrayList<TicketSearchPassengers>()

            // Only positive counts become passenger entries. Example: adults 2, children 0,
            // infants 1 gives two entries, ADULT×2 and INFANT×1.
            if (ticketSearch.adults > 0) {
                passengers.add(
                    TicketSearchPassengers(
                        ticketSearch.adults,
                        TicketPassengerType.ADULT
                    )
                )
            }

            if (ticketSearch.children > 0) {
                passengers.add(
                    TicketSearchPassengers(
                        ticketSearch.children,
                        TicketPassengerType.CHILD
                    )
                )
            }

            if (ticketSearch.infants > 0) {
                passengers.add(
                    TicketSearchPassengers(
                        ticketSearch.infants,
                        TicketPassengerType.INFANT
                    )
                )
            }

            val segments = ArrayList<TicketSearchSegment>()

            // Both locations are converted once and reused, swapped, for the return segment.
            val departure = ticketSearch.from.toTicketSearchLocation()
            val arrival = ticketSearch.to.toTicketSearchLocation()

            val departureDate: LocalDate
            val returnDate: LocalDate?

            if (BuildConfig.FLAVOR != "prodEnv") {
                // In any flavor other than "prodEnv", both dates are moved three months later.
                // Example: a departure on 10 January is sent as 10 April, and a null return date
                // stays null.
                departureDate = ticketSearch.departureDate.plusMonths(3)
                returnDate = ticketSearch.flyBackDate?.plusMonths(3)
            } else {
                departureDate = ticketSearch.departureDate
                returnDate = ticketSearch.flyBackDate
            }

            segments.add(
                TicketSearchSegment(
                    departure,
                    arrival,
                    departureDate
                )
            )

            // A return date adds a second segment from arrival back to departure; without one the
            // request is one-way.
            if (returnDate != null) {
                segments.add(
                    TicketSearchSegment(
                        arrival,
                        departure,
                        returnDate
                    )
                )
            }

            val request = TicketSearchRequest(options, passengers, segments)

            val searchRequest = request({
                searchTicketFares(userId.deviceId, request)
            }, null, { error ->
                // A failed search keeps its parameters without a result, so the results screen
                // opened for a no-flights reason has a search to show it for.
                saveLastSearch(TicketSearchWithResult(ticketSearch, null, null))
                // Without a caller error handler the error counts as not handled (false).
                handleError?.invoke(error) ?: false
            })
                .bindLifecycle(owner)
                .embedded(owner, loadingFragmentManager)

            searchRequest
                .mapAndObserve({ response ->
                    val lastSearchResult = TicketSearchWithResult(
                        ticketSearch,
                        response,
                        buildFiltering(response.fares)
                    )

                    // The saved result has the search, the response and the default filtering,
                    // PRICE-sorted, before handleSuccess receives the same object.
                    saveLastSearch(lastSearchResult)
                    lastSearchResult
                }, handleSuccess)
                .addCompleteListener({ onComplete?.invoke() })
                .addCancelListener {
                    // A cancelled search still keeps its parameters with no result, as the error
                    // path does.
                    saveLastSearch(TicketSearchWithResult(ticketSearch, null, null))
                }
                .mapErrors { code: Int, errorBody: ErrorBody? ->
                    if (code == 400) {
                        when (errorBody?.errorCode) {
                            1008 -> ReasonError(NoFlightsReason.NO_FLIGHTS)
                            1006 -> ReasonError(NoFlightsReason.NO_DEPARTURE_FLIGHTS)
                            1007 -> ReasonError(NoFlightsReason.NO_RETURN_FLIGHTS)
                            1100 -> ExpiredSessionError()
                            else -> null
                        }
                    } else {
                        null
                    }
                }
                .load()
        }
    }

    /**
     * Only stores the fare. Itineraries and the verified fare from an earlier selection stay until
     * clearSelections runs.
     */
    fun saveSelectedFare(fare: TicketFare) {
        selectedFare = fare
        cache.put(fare, "TicketsService.selectedFare")
    }

    /**
     * Records the itinerary chosen for one leg. It needs a stored session and a selected fare, and
     * otherwise reports a RequestError and changes nothing.
     */
    fun saveLegItinerary(
        legNumber: String,
        itinerary: TicketFareLegItinerary,
        handleSuccess: (Unit) -> Unit,
        handleError: ((error: ApiError) -> Boolean)?
    ) {
        val sessionId = getLastSearch()?.result?.sessionId

        if (sessionId == null) {
            handleError?.invoke(
                ApiError.RequestError(
                    message = "No active ticket search session"
                )
            )
            return
        }

        if (getSelectedFare() == null) {
            handleError?.invoke(
                ApiError.RequestError(
                    message = "No selected fare for itineraries"
                )
            )
            return
        }

        // Calls the getter so a map in the cache is loaded before adding. The same leg number
        // replaces the earlier itinerary.
        if (getSelectedLegItineraries() == null) {
            selectedLegItineraries = hashMapOf(Pair(legNumber, itinerary))
        } else {
            selectedLegItineraries?.put(legNumber, itinerary)
        }

        // The whole map is written back to the cache after every change.
        cache.put(selectedLegItineraries, "TicketsService.selectedLegItineraries")

        handleSuccess(Unit)
    }

    /**
     * Sends the selected fare, leg itineraries and session id for verification. It checks in order
     * for a session id, a selected fare id and a leg itinerary map, and reports the first one
     * missing.
     */
    fun verifyFare(
        owner: LifecycleOwner,
        loadingFragmentManager: FragmentManager,
        passengers: List<TicketPassenger>,
        handleSuccess: (fare: TicketFare) -> Unit,
        handleError: ((error: ApiError) -> Boolean)?
    ) {
        val sessionId = getLastSearch()?.result?.sessionId

        if (sessionId == null) {
            handleError?.invoke(
                ApiError.RequestError(
                    message = "No active ticket search session"
                )
            )
            return
        }

        val fareId = getSelectedFare()?.fareId

        if (fareId == null) {
            handleError?.invoke(
                ApiError.RequestError(
                    message = "No selected fare"
                )
            )
            return
        }

        // Itineraries with a null id are dropped. An empty map gives an empty list and still
        // passes, since only a missing map is an error.
        val itineraries: List<String> =
            getSelectedLegItineraries()?.values?.mapNotNull { it.id }
                ?: run {
                    handleError?.invoke(
                        ApiError.RequestError(
                            message = "No selected itinerary"
                        )
                    )
                    return
                }

        usersService.withUserId { userId ->
            val request = TicketFareVerificationRequest(fareId, HashSet(itineraries), sessionId)

            this.request(
                {
                    verifyTicketFare(userId.deviceId, request)
                },
                handleSuccess,
                handleError
            ).bindLifecycle(owner)
                .embedded(owner, loadingFragmentManager)
                .doOnSuccess {
                    // Passengers and the verified fare are stored only on a successful response,
                    // so a failed verification keeps the earlier values.
                    savePassengers(passengers)
                    saveVerifiedFare(it)
                }
                .load()
        }
    }
}

/*
 * Keeps a contiguous window of the current user's flight pages in memory and in a persisted cache,
 * and merges each fetched page into one list. First-page and by-flight loads clear the cache
 * before merging, so the page they receive becomes the only cached page, and they report a total
 * as well as the flights. Next and previous loads extend that window from the stored page numbers,
 * so a first-page or by-flight load must run first; until then they report null. Every fetched
 * page passes through cache(), which updates the boundary flags and page numbers and then saves
 * the model under a fixed key. On a no-connection error, the first-page and by-flight paths fall
 * back to flights that are already cached.
 */
package app.flights

import androidx.lifecycle.LifecycleOwner
import app.api.UserFlightApi
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.LifecycleObserver
import app.net.bindActiveLifecycle
import app.net.isActive
import app.net.observeWhenActive
import cache.ModelCache
import com.google.gson.reflect.TypeToken
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.net.model.Page
import net.gardanex.ApiError

/**
 * UserRepository supplies the device id and user id that every request is built with.
 */
class FlightsCache(
    private val usersService: UserRepository,
    httpClient: ApiClient, cache: ModelCache
) : ApiService<UserFlightApi>(UserFlightApi::class, httpClient, cache) {
    /**
     * firstPageNumber and lastPageNumber bound the pages held in flights. The two boolean flags
     * become true once a page marked first or last is cached, and only a new model resets them.
     * The model is serialized with a Gson TypeToken.
     */
    private data class FlightsCacheModel(
        var firstPageNumber: Int? = null,
        var lastPageNumber: Int? = null,
        var hasFirstPage: Boolean = false,
        var hasLastPage: Boolean = false,
        var totalUserFlights: Int? = null,
        var flights: MutableList<UserFlight> = mutableListOf()
    )
    /**
     * Replaced as a whole by clearCache, or by the persisted copy when loadCacheModel restores it.
     */
    private var cacheModel = FlightsCacheModel()
    /**
     * Sent as the page size on every request.
     */
    private val pageSize = 10
    private val cacheKey = "io.norvotec.constant.FLIGHTS"

    /** Load the first page of user flights. */
    fun loadFirstPage(
        owner: LifecycleOwner, onSuccess: FlightsCallback, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?, onCompleted: (() -> Unit)?
    ) {
        fetchFirstPage(
            lifecycleOwner = owner,
            onSuccess = onSuccess,
            onError = onError,
            loadingObserver = loadingObserver,
            onCompleted = onCompleted
        )
    }

    /** Load the page of user flights for the given flight. */
    fun loadFlight(
        flightId: String,
        owner: LifecycleOwner, onSuccess: FlightsCallback, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?, onCompleted: (() -> Unit)?
    ) {
        fetchFlightById(
            flightId = flightId,
            lifecycleOwner = owner,
            onSuccess = onSuccess,
            onError = onError,
            loadingObserver = loadingObserver,
            onCompleted = onCompleted
        )
    }

    /** Load the next page of user flights. */
    fun loadNextPage(
        owner: LifecycleOwner, onSuccess: (List<UserFlight>?)->Unit, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?,
        onCompleted: (() -> Unit)?
    ) {
        // The next page is one past the last cached page, so with pages 2 to 4 cached, page 5 is
        // requested. A null value means nothing has been cached yet.
        val pageIdx = cacheModel.lastPageNumber
        // hasNextPage reads only the in-memory model, not the persisted copy.
        if (pageIdx != null && hasNextPage()) {
            fetchPage(
                page = pageIdx + 1,
                lifecycleOwner = owner,
                onSuccess = onSuccess,
                onError = onError,
                loadingObserver = loadingObserver,
                onCompleted = onCompleted
            )
        } else if (owner.isActive) {
            // No next page available, notify caller
            onSuccess(null)
        }
    }

    /** Load the previous page of user flights. */
    fun loadPreviousPage(
        owner: LifecycleOwner, onSuccess: (List<UserFlight>?) -> Unit, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?,
        onCompleted: (() -> Unit)?
    ) {
        // The previous page is one before the first cached page, so a first page of 2 requests
        // page 1.
        val pageIdx = cacheModel.firstPageNumber
        if (pageIdx != null && hasPreviousPage()) {
            fetchPage(
                page = pageIdx - 1,
                lifecycleOwner = owner,
                onSuccess = onSuccess,
                onError = onError,
                loadingObserver = loadingObserver,
                onCompleted = onCompleted
            )
        } else if (owner.isActive) {
            // No previous page available, notify caller
            onSuccess(null)
        }
    }

    /** Get the total number of user flights, if known. */
    fun getTotalUserFlights() = loadCacheModel().totalUserFlights

    /** Determine if the user can load more flights by specifying a next page. */
    fun hasNextPage() = !cacheModel.hasLastPage

    /** Determine if the user can load more flights by specifying a previous page. */
    fun hasPreviousPage() = !cacheModel.hasFirstPage

    /** Cache some modified flight model data. */
    fun updateFlight(flightToUpdate: UserFlight) {
        // Only a flight already in the list is replaced, matched by id. An unknown id changes
        // nothing and saves nothing.
        cacheModel.flights.indexOfFirst { f -> f.id == flightToUpdate.id }.also { flightIdx ->
            if (flightIdx >= 0) {
                cacheModel.flights[flightIdx] = flightToUpdate
                saveCache()
            }
        }
    }

    /** Drop the cached flights after the user's trips changed, so the next load fetches them anew. */
    fun refreshTrips() = clearCache()

    /** Reset the cache state. */
    override fun clearCache() {
        // Removing the persisted copy as well means loadCacheModel has nothing left to restore.
        cacheModel = FlightsCacheModel()
        removeFromCache(cacheKey)
    }

    private fun fetchFirstPage(
        lifecycleOwner: LifecycleOwner,
        onSuccess: FlightsCallback, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?,
        onCompleted: (() -> Unit)?
    ) {
        usersService.withUserId { userId ->
            val flightsRequest = mapResponse(
                request(
                    requestStream = { getCurrentUserFlights(userId.deviceId, userId.id, pageSize) },
                    onError = onError
                ).bindActiveLifecycle(lifecycleOwner, onCompleted),
                { flightsPage ->
                    clearCache()
                    // Because clearCache ran first, both page numbers are null, so cache() sets
                    // them to this page's number and stores its content as the only cached page.
                    cache(flightsPage)
                    // The total is reported before the mapped list reaches onFlightsLoaded.
                    onSuccess.onTotalFlightsLoaded(flightsPage.totalElements)
                    flightsPage.content ?: emptyList()
                },
                onSuccess::onFlightsLoaded
            )
            // Offline fallback: restores the model from the persisted cache if the in-memory list
            // is empty, then reports the stored total and flights.
            applyErrorInterceptor<ApiError.NoConnectionError>(flightsRequest) {
                if (lifecycleOwner.isActive) {
                    loadCacheModel().also { model ->
                        onSuccess.onTotalFlightsLoaded(model.totalUserFlights)
                        onSuccess.onFlightsLoaded(model.flights)
                    }
                }
                false
            }
            // Attached before executeRequest, so the observer sees the request from its start.
            if (loadingObserver != null) {
                flightsRequest.observeWhenActive(lifecycleOwner, loadingObserver)
            }
            executeRequest(flightsRequest)
        }
    }

    private fun fetchPage(
        page: Int,
        lifecycleOwner: LifecycleOwner,
        onSuccess: (List<UserFlight>?) -> Unit, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?,
        onCompleted: (() -> Unit)?
    ) {
        usersService.withUserId { userId ->
            val flightsRequest = mapResponse(
                request(
                    requestStream = { getUserFlights(userId.deviceId, userId.id, page, pageSize) },
                    onError = onError
                ).bindActiveLifecycle(lifecycleOwner, onCompleted),
                { flightsPage ->
                    cache(flightsPage)
                    // A page with null content gives the caller an empty list; its flags and total
                    // have still been merged.
                    flightsPage.content ?: emptyList()
                },
                onSuccess
            )
            if (loadingObserver != null) {
                flightsRequest.observeWhenActive(lifecycleOwner, loadingObserver)
            }
            executeRequest(flightsRequest)
        }
    }

    private fun fetchFlightById(
        flightId: String,
        lifecycleOwner: LifecycleOwner,
        onSuccess: FlightsCallback, onError: ((ApiError) -> Boolean)?,
        loadingObserver: LifecycleObserver?,
        onCompleted: (() -> Unit)?
    ) {
        usersService.withUserId { userId ->
            val flightsRequest = mapResponse(
                request(
                    requestStream = {
                        getUserFlightsPage(userId.deviceId, userId.id, flightId, pageSize)
                    },
                    onError = onError
                ).bindActiveLifecycle(lifecycleOwner, onCompleted),
                { flightsPage ->
                    clearCache()
                    // The page the server returns for flightId replaces the whole cache, the same
                    // way a first-page load does.
                    cache(flightsPage)
                    onSuccess.onTotalFlightsLoaded(flightsPage.totalElements)
                    flightsPage.content ?: emptyList()
                },
                onSuccess::onFlightsLoaded
            )
            applyErrorInterceptor<ApiError.NoConnectionError>(flightsRequest) {
                // This fallback checks only the in-memory list, without loadCacheModel, and does
                // nothing when flightId is not there. It reports the list size as the total, not
                // totalUserFlights.
                cacheModel.flights.find { it.id == flightId }?.also {
                    if (lifecycleOwner.isActive) {
                        onSuccess.onTotalFlightsLoaded(cacheModel.flights.size)
                        onSuccess.onFlightsLoaded(cacheModel.flights)
                    }
                }
                false
            }
            if (loadingObserver != null) {
                flightsRequest.observeWhenActive(lifecycleOwner, loadingObserver)
            }
            executeRequest(flightsRequest)
        }
    }

    /* HELPERS */

    private fun loadCacheModel(): FlightsCacheModel {
        // A non-empty in-memory list always takes precedence over the persisted copy.
        if (cacheModel.flights.isEmpty()) {
            loadCachedValue(object : TypeToken<FlightsCacheModel>() { }, cacheKey)?.also {
                cacheModel = it
            }
        }
        return cacheModel
    }

    /** Store the cache model. */
    private fun saveCache() {
        storeModelInCache(cacheModel, object : TypeToken<FlightsCacheModel>() { }, cacheKey)
    }

    /** Store some data from a retrieved page. */
    private fun cache(page: Page<List<UserFlight>>) {
        // The flags are OR-ed with their old values, so once set they stay true until clearCache.
        cacheModel.hasFirstPage = page.first == true || cacheModel.hasFirstPage
        cacheModel.hasLastPage = page.last == true || cacheModel.hasLastPage
        // Overwritten by every page, even one whose content ends up discarded.
        cacheModel.totalUserFlights = page.totalElements
        val prepend: Boolean
        val append: Boolean
        val firstPageNumber = cacheModel.firstPageNumber
        // Example: with pages 3 to 4 cached, an incoming page 2 gives prepend true and
        // firstPageNumber 2, and since 2 > 4 is false, append is false.
        if (firstPageNumber != null) {
            val number = page.number
            prepend = number != null && number < firstPageNumber
            // Only update the page number if caching at the front:
            if (prepend) {
                cacheModel.firstPageNumber = number
            }
        } else {
            // On an empty model both numbers start at this page's number, and prepend and append
            // are both true.
            cacheModel.firstPageNumber = page.number
            prepend = true
        }
        val lastPageNumber = cacheModel.lastPageNumber
        if (lastPageNumber != null) {
            val number = page.number
            // Example: with lastPageNumber 4, page 5 appends, while a repeat of page 3 neither
            // prepends nor appends, so its flights are dropped.
            append = number != null && number > lastPageNumber
            // Only update the page number if caching at the end:
            if (append) {
                cacheModel.lastPageNumber = number
            }
        } else {
            cacheModel.lastPageNumber = page.number
            append = true
        }
        page.content?.also { flightsToStore ->
            if (prepend) {
                // Because this is an else-if, a page that is both prepended and appended, as on an
                // empty model, is added only once.
                cacheModel.flights.addAll(0, flightsToStore)
            } else if (append) {
                cacheModel.flights.addAll(flightsToStore)
            }
        }
        // The model is saved after every page, including one whose content was dropped.
        saveCache()
    }
}

package app.flights

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.api.TripApi
import app.logging.Logger
import app.net.ApiClient
import app.net.ApiRequest
import app.net.CacheAwareApiService as ApiService
import app.net.CachePolicy
import app.net.CachedRequest
import app.net.LifecycleObserver2
import app.net.RequestObserver
import app.net.bindActiveLifecycle
import app.net.observeWhenActive
import cache.ModelCache
import com.google.gson.Gson
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.GmtTime
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.TripSummary
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.net.model.AddFlightToTripModel
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.net.model.UpdateMultipleTripsModel
import io.norvotec.insurance.net.model.UpdateMultipleTripsResult
import io.norvotec.insurance.net.model.UpdateTripModel
import io.norvotec.insurance.net.model.UpdateUserFlightModel
import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import net.gardanex.ApiError

/**
 * The user's trips: creates them from a flight number or boarding passes, loads, updates,
 * archives, deletes and merges them. A trip read from the server is kept in the model cache under
 * [tripKeyFormat]; any change to the trips drops the cached flights list so it is loaded anew.
 * Every call is skipped when no user id is stored.
 */
class TripManager(
    context: Context,
    val usersService: UserRepository,
    val flightsService: FlightsCache,
    httpClient: ApiClient,
    cache: ModelCache
) : ApiService<TripApi>(TripApi::class, httpClient, cache) {

    /** Cache key of one trip; formatted with the trip id. */
    val tripKeyFormat = "io.norvotec.constant.TRIP_%s"

    /**
     * Private preferences file that holds only the time of the last check for new unset trips,
     * which checkNewUnsetTrips reads.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("TripManager", Context.MODE_PRIVATE)

    /**
     * Taken from the client, so the stored GmtTime is parsed with the same Gson setup the network
     * layer uses.
     */
    val gson: Gson = httpClient.gson

    /**
     * Takes the full cache key, not a trip id; callers format the id with tripKeyFormat first.
     */
    fun clearTripCache(key: String) = removeFromCache(key)

    /** Creates a trip from the given boarding pass barcodes. */
    fun createTrip(
        boardingPassBarcodes: List<String>,
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        onSuccess: (TripUpdateResult) -> Unit,
        onFailure: (ApiError) -> Boolean
    ) {
        // Barcodes are set and date and flight number are null; the flow takes one source or the
        // other.
        usersService.withUserId(CreateTripFlow(boardingPassBarcodes, null, null, this, onSuccess, onFailure, lifecycleOwner, fragmentManager))
    }

    /** Creates a trip from a flight number flown on [date]. */
    fun createTrip(
        date: DayMonthYear?,
        flightId: String,
        activity: AppCompatActivity,
        fragmentManager: FragmentManager,
        onSuccess: (TripUpdateResult) -> Unit,
        onError: (ApiError) -> Boolean
    ) {
        // Here the barcodes are null, and the trip is built from the flight number and date.
        usersService.withUserId(CreateTripFlow(null, date, flightId, this, onSuccess, onError, activity, fragmentManager))
    }

    /** Creates a trip from shared boarding pass data, without a progress dialog. */
    fun bindTripWithRetry(
        boardingPassData: List<String>,
        activity: AppCompatActivity,
        onSuccess: (TripUpdateResult) -> Unit,
        onError: (ApiError) -> Boolean
    ) {
        // No FragmentManager is passed, so this flow has nowhere to show a progress dialog.
        usersService.withUserId(RetryCreateTripFlow(boardingPassData, null, null, this, onSuccess, onError, activity))
    }

    /** Adds the flights of the given boarding passes to trip [trip]. */
    fun addFlight(
        trip: String,
        boardingPassBarcodes: List<String>,
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        onSuccess: (Trip) -> Unit,
        onFailure: (ApiError) -> Boolean
    ) = addToTrip(trip, AddFlightToTripModel(boardingPassList = boardingPassBarcodes), lifecycleOwner, fragmentManager, onSuccess, onFailure)

    /** Adds the flight with number [flightId] on [date] to trip [tripId]. */
    fun bindTrip(
        tripId: String,
        date: DayMonthYear?,
        flightId: String,
        activity: AppCompatActivity,
        fragmentManager: FragmentManager,
        onSuccess: (Trip) -> Unit,
        onError: (ApiError) -> Boolean
    ) = addToTrip(tripId, AddFlightToTripModel(flightDate = date, flightNumber = flightId), activity, fragmentManager, onSuccess, onError)

    /**
     * Shared by addFlight and bindTrip; the model carries either boarding passes or a flight
     * number with its date.
     */
    private fun addToTrip(
        tripId: String,
        model: AddFlightToTripModel,
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        onSuccess: (Trip) -> Unit,
        onError: (ApiError) -> Boolean
    ) {
        // Keyed under the same trip entry as loadTrip, but with CachePolicy.NEVER set, while
        // loadTrip keeps the default policy.
        usersService.withUserId { userId ->
            newCacheableRequest(
                request(AddFlightToTripRequest(userId, tripId, model), onSuccess, onError).bindActiveLifecycle(owner),
                AddFlightTripType(),
                tripKeyFormat.format(tripId)
            ).cachePolicy(CachePolicy.NEVER)
                .doOnSuccess(AddFlightCallback(this))
                .embedded(owner, fragmentManager)
                .loadCached()
        }
    }

    /** Adds boarding passes to flight [userFlight] of trip [tripId]. */
    fun addBoardingPasses(
        tripId: String,
        userFlight: String,
        boardingPassBarcodes: List<String>,
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        onSuccess: (UserFlight) -> Unit,
        onFailure: (ApiError) -> Boolean
    ) {
        // A plain request with no cache key; UpdateFlightCallback handles the follow-up after
        // success.
        usersService.withUserId { userId ->
            request(UpdateFlightRequest(userId, tripId, userFlight, UpdateUserFlightModel(boardingPassBarcodes)), onSuccess, onFailure)
                .bindActiveLifecycle(lifecycleOwner)
                .doOnSuccess(UpdateFlightCallback(this))
                .embedded(lifecycleOwner, fragmentManager)
                .load()
        }
    }

    /** Loads trip [tripId]; without a connection the cached copy is delivered. */
    fun loadTrip(id: String, owner: LifecycleOwner, onSuccess: (Trip) -> Unit, onError: (ApiError) -> Boolean) {
        // Same key as bindTrip and addToTrip, so all three share one cached copy of the trip.
        usersService.withUserId { userId ->
            newCacheableRequest(request(LoadTripRequest(userId, id), onSuccess, onError).bindActiveLifecycle(owner), LoadTripType(), tripKeyFormat.format(id))
                .loadCached()
        }
    }

    /** As [loadTrip], with [observer] told of the request's progress while [owner] is active. */
    fun bindTrip(tripId: String, owner: LifecycleOwner, onSuccess: (Trip) -> Unit, onError: (ApiError) -> Boolean, observer: RequestObserver) {
        // Sends FetchTripRequest rather than LoadTripRequest, but stores the result under the same
        // trip key.
        usersService.withUserId { userId ->
            newCacheableRequest(request(FetchTripRequest(userId, tripId), onSuccess, onError).bindActiveLifecycle(owner), FetchTripType(), tripKeyFormat.format(tripId))
                .observeWhenActive(owner, observer)
                .loadCached()
        }
    }

    /**
     * Sets the coverage and protection of trip [tripId]; accepting the terms sends the user's
     * email and names with it, and the stored user is reloaded before [onSuccess] runs.
     */
    fun updateTripCoverage(
        tripId: String,
        minutes: Int?,
        amount: BigDecimal?,
        currency: Currency?,
        protectionStatus: ProtectionStatus,
        agreeWithTerms: Boolean? = null,
        email: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        applicationContext: AppCompatActivity,
        onSuccess: (TripUpdateResult) -> Unit,
        onError: (ApiError) -> Boolean
    ) {
        usersService.withUserId { userId ->
            val model = UpdateTripModel(minutes, amount, currency, protectionStatus, agreeWithTerms, email, firstName, lastName)
            // The request reports success to this confirmation rather than to onSuccess directly.
            // It carries the device and user ids that dispatchUserFieldsUpdate takes.
            val confirmation = TripUpdateConfirmation(agreeWithTerms, this, userId.deviceId, userId.id, tripId, applicationContext, onSuccess)
            // The answer is a TripUpdateResult rather than a Trip, so the request gets its own
            // result type, formatter and extractor.
            newTransformedCacheableRequest(
                request(UpdateTripRequest(userId, tripId, model), confirmation, onError).bindActiveLifecycle(applicationContext),
                UpdateTripResultType(),
                UpdateTripType(),
                UpdateTripMessageFormatter(TripUpdateResult::class.java, this, tripId),
                UpdateTripResultExtractor(TripUpdateResult::class.java)
            ).doOnSuccess(UpdateTripCallback(this))
                .embedded(applicationContext, applicationContext.supportFragmentManager)
                .loadTransformed()
        }
    }

    /** Sets the same coverage and protection on every trip of [tripIds]. */
    fun updateMultipleTripsCoverage(
        tripIds: List<String>,
        minutes: Int?,
        amount: BigDecimal?,
        currency: Currency?,
        protectionStatus: ProtectionStatus,
        agreeWithTerms: Boolean? = null,
        email: String? = null,
        firstName: String? = null,
        lastName: String? = null,
        applicationContext: AppCompatActivity,
        onSuccess: (UpdateMultipleTripsResult) -> Unit,
        onError: (ApiError) -> Boolean
    ) {
        usersService.withUserId { userId ->
            val model = UpdateMultipleTripsModel(tripIds, minutes, amount, currency, protectionStatus, agreeWithTerms, email, firstName, lastName)
            // tripIds must not be empty: first() throws NoSuchElementException on an empty list.
            // Only the first id reaches the confirmation.
            val confirmation = UpdateMultipleTripsConfirmation(agreeWithTerms, this, userId.deviceId, userId.id, tripIds.first(), applicationContext, onSuccess)
            // Not cached as a whole. On success, each trip's entry is dropped and the flights list
            // is reloaded.
            request(UpdateMultipleTripsRequest(userId, model), confirmation, onError)
                .bindActiveLifecycle(applicationContext)
                .doOnSuccess { tripIds.forEach { clearTripCache(tripKeyFormat.format(it)) }; flightsService.refreshTrips() }
                .embedded(applicationContext, applicationContext.supportFragmentManager)
                .load()
        }
    }

    /** Sets the protection of trip [tripId], as [updateTripCoverage] does without the terms. */
    fun disableTripProtection(
        tripId: String,
        minutes: Int?,
        reward: BigDecimal?,
        currency: Currency?,
        protectionStatus: ProtectionStatus,
        context: AppCompatActivity,
        onSuccess: (TripUpdateResult) -> Unit,
        onError: (ApiError) -> Boolean
    ) = updateTripCoverage(
        tripId = tripId, minutes = minutes, amount = reward, currency = currency, protectionStatus = protectionStatus,
        applicationContext = context, onSuccess = onSuccess, onError = onError
    )

    /** Loads the user's trips whose protection is still UNSET. */
    fun loadUnsetTrips(owner: LifecycleOwner, onSuccess: (List<TripSummary>) -> Unit, onError: (ApiError) -> Boolean) {
        // Not cached, so the list always comes from the server.
        usersService.withUserId { userId ->
            request(TripSummariesRequest(userId), onSuccess, onError).bindActiveLifecycle(owner).load()
        }
    }

    /**
     * Asks whether unset trips were created since the last check, whose time the handler stores;
     * [onResult] gets the answer.
     */
    fun checkNewUnsetTrips(owner: LifecycleOwner, onResult: (Boolean) -> Unit) {
        usersService.withUserId { userId ->
            val lastCheckedAt = Ref.ObjectRef<GmtTime?>()
            // Stored as JSON text; a missing key means no check has happened yet.
            lastCheckedAt.element = preferences.getString("io.norvotec.constant.net.SHARED_PREFS_KEY_TRIP_CREATED_SINCE_LAST_CHECKED_DATE", null)?.let { gson.fromJson(it, GmtTime::class.java) }
            // Built once, outside the callback, so the same handler turns each answer into the
            // Boolean for onResult.
            val handler = TripsCreatedSinceHandler(this)
            // No error callback is passed, so onResult is never called when the request fails.
            request(TripsCreatedSinceRequest(userId, lastCheckedAt), { onResult(handler(it)) }, null).bindActiveLifecycle(owner).load()
        }
    }

    /** Archives trip [tripId]; it no longer shows among the user's flights. */
    fun archiveTrip(tripId: String, owner: LifecycleOwner, onSuccess: (Unit) -> Unit) {
        // Archiving sends DeleteTripRequest, while deleteTrip sends CancelTripRequest; neither
        // passes an error callback.
        usersService.withUserId { userId ->
            request(DeleteTripRequest(userId, tripId), onSuccess, null)
                .bindActiveLifecycle(owner)
                .doOnSuccess(DeleteTripCallback(this, tripId))
                .load()
        }
    }

    /** Deletes trip [tripId] on the server. */
    fun deleteTrip(tripId: String, owner: LifecycleOwner, onSuccess: (Unit) -> Unit) {
        usersService.withUserId { userId ->
            request(CancelTripRequest(userId, tripId), onSuccess, null)
                .bindActiveLifecycle(owner)
                .doOnSuccess(CancelTripCallback(this, tripId))
                .load()
        }
    }

    /** Joins trip [afterTripId] to the end of trip [tripId]. */
    fun mergeWithNextTrip(tripId: String, afterTripId: String, owner: LifecycleOwner, onSuccess: (TripUpdateResult) -> Unit, onError: (ApiError) -> Boolean) {
        // Merging shows no progress dialog, unlike updateTripCoverage; TripUpdateRefresher runs
        // after success.
        usersService.withUserId { userId ->
            newTransformedCacheableRequest(
                request(UpdateTripRequest.AfterTripLink(userId, tripId, afterTripId), onSuccess, onError).bindActiveLifecycle(owner),
                TripUpdateResultType,
                TripType,
                TripUpdateMessageFormatter(TripUpdateResult::class.java, this, tripId),
                TripUpdateUserTripExtractor(TripUpdateResult::class.java)
            ).doOnSuccess(TripUpdateRefresher(this))
                .loadTransformed()
        }
    }

    /** Joins trip [previousTripId] to the start of trip [tripId]. */
    fun mergeWithPreviousTrip(tripId: String, previousTripId: String, owner: LifecycleOwner, onSuccess: (TripUpdateResult) -> Unit, onError: (ApiError) -> Boolean) {
        // The merge toward an earlier trip goes through DeleteTripRequest.PreviousTripLink, not
        // UpdateTripRequest.
        usersService.withUserId { userId ->
            newTransformedCacheableRequest(
                request(DeleteTripRequest.PreviousTripLink(userId, tripId, previousTripId), onSuccess, onError).bindActiveLifecycle(owner),
                DeleteTripResultType,
                DeleteTripType,
                DeleteTripMessageFormatter(TripUpdateResult::class.java, this, tripId),
                DeleteTripUserTripExtractor(TripUpdateResult::class.java)
            ).doOnSuccess(DeleteTripResultHandler(this, tripId))
                .loadTransformed()
        }
    }

    /**
     * Reloads the stored user after the server changed the user's fields with a trip update,
     * then runs [callback] whether or not the reload succeeded.
     */
    fun dispatchUserFieldsUpdate(deviceId: String, userId: String, tripId: String, activity: AppCompatActivity, callback: () -> Unit) {
        Logger.debug("Reloading user $userId ($deviceId) after the update of trip $tripId")
        // callback runs on both paths, so the caller continues even if the reload fails. dontCache
        // keeps the reload from being served from cache.
        usersService.loadUser(activity, { callback() }, { callback(); false }, dontCache = true)
    }

    /** A request for creating a trip, answered with the trip it created or found. */
    fun createTripRequest(
        request: (TripApi) -> retrofit2.Call<TripUpdateResult>,
        onCreated: (TripUpdateResult) -> Unit,
        onError: (ApiError) -> Boolean
    ): ApiRequest<TripUpdateResult> = this.request(request, onCreated, onError)

    /** Runs [callback] on success and logs errors before they reach the request's error callback. */
    fun <T, S> withErrorHandler(wrapped: CachedRequest<T, S>, callback: (T) -> Unit): CachedRequest<T, S> {
        // Logs the error, then returns false from the interceptor.
        applyErrorInterceptor(wrapped) { error: ApiError -> Logger.warn("Trip request failed: $error"); false }
        return wrapped.doOnSuccess(callback)
    }

    /** Logs a warning when the request takes longer than [expectedDurationMs] while [owner] is active. */
    fun <T, S> wrapRequest(request: CachedRequest<T, S>, owner: LifecycleOwner, expectedDurationMs: Long) =
        request.observeWhenActive(owner, object : LifecycleObserver2() {
            // Set in onRequestStart; the measured time runs from there to afterRequestComplete.
            private var startedAt = 0L

            override fun onRequestStart() {
                startedAt = System.currentTimeMillis()
            }

            override fun afterRequestComplete() {
                // For example, a start at 1000 ms and completion at 3500 ms gives took = 2500.
                // That exceeds an expected 2000 ms and logs a warning.
                val took = System.currentTimeMillis() - startedAt
                if (took > expectedDurationMs) Logger.warn("Trip request took $took ms, expected $expectedDurationMs ms")
            }
        })

    /** Shows the loading dialog in [fragmentManager] while the request runs. */
    fun <T, S> showProgress(request: CachedRequest<T, S>, owner: LifecycleOwner, fragmentManager: FragmentManager) =
        request.embedded(owner, fragmentManager)

    /** Sends the request; its result is cached under the trip's key. */
    fun <T, S> subscribeWithDialog(request: CachedRequest<T, S>) = request.loadTransformed()

    /** Sends the request, as [subscribeWithDialog] does, for flows that show no progress. */
    fun <T, S> subscribeCompletable(request: CachedRequest<T, S>) = request.loadTransformed()
}

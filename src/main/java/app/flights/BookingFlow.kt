/*
 * Creates flight bookings, pays for them and refreshes them, keeping the latest booking as the
 * "booking in progress" both in a field and in the model cache. Each public call first checks its
 * local preconditions, such as an active ticket search session or a stored booking id. It then
 * gets the user id from the user repository and runs a booking API request whose success step
 * overwrites the stored booking. createBooking or createBookingWithCredit must run before
 * payForBooking and refreshBooking, because those two read the booking id from the stored booking.
 * clearBookingInProgress ends the flow by dropping both copies.
 */
package app.flights

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.api.BookingApi
import app.net.ApiClient
import app.net.CacheAwareApiService as ApiService
import app.net.bindActiveLifecycle
import cache.ModelCache
import io.norvotec.insurance.net.model.Booking
import io.norvotec.insurance.net.model.BookingPayment
import io.norvotec.insurance.net.model.BookingPaymentStatus
import io.norvotec.insurance.net.model.BookingTicket
import io.norvotec.insurance.net.model.BookingTicketStatus
import io.norvotec.insurance.net.model.CreateBookingRequest
import io.norvotec.insurance.net.model.CreateBookingTicketInfo
import net.gardanex.ApiError
import net.gardanex.ApiError.RequestError
import com.google.gson.reflect.TypeToken

class BookingFlow(
        httpClient: ApiClient,
        private val cache: ModelCache,
        private val ticketsService: TicketsService,
        private val usersService: UserRepository
) : ApiService<BookingApi>(BookingApi::class, httpClient, cache) {

    /**
     * Separate token types for reading and writing the cached booking, both carrying the same
     * Booking type to the cache calls.
     */
    private class BookingInProgressGetType : TypeToken<Booking>()
    private class BookingInProgressSetType : TypeToken<Booking>()

    /**
     * In-memory copy of the stored booking. Null means it has not been loaded yet or was cleared,
     * and getBookingInProgress then falls back to the cache.
     */
    private var bookingInProgress: Booking? = null

    /**
     * Builds the request body from the current ticket search. If the session id or the passenger
     * list is missing, it reports a RequestError and returns null. With a null handleError such a
     * failure is dropped silently, and the handler's Boolean result is ignored here.
     */
    private fun buildCreateBookingRequest(
        handleError: ((ApiError) -> Boolean)?
    ): CreateBookingRequest? {
        val sessionId = ticketsService.getSessionId()
        if (sessionId == null) {
            handleError?.invoke(
                RequestError(message = "No active ticket search session")
            )
            return null
        }
        val passengers = ticketsService.getPassengers()
        if (passengers == null) {
            handleError?.invoke(
                RequestError(message = "No passengers info for the active ticket search session")
            )
            return null
        }
        val ticketInfo =
            CreateBookingTicketInfo(
                sessionId = sessionId,
                passengers = passengers
            )
        return CreateBookingRequest(ticketInfo)
    }

    /**
     * Writes the field and the cache together, so a fresh instance, which starts with the field
     * null, still finds this booking through getBookingInProgress.
     */
    private fun saveBookingInProgress(booking: Booking) {
        bookingInProgress = booking
        cache.put(booking, BookingInProgressSetType(), BOOKING_IN_PROGRESS_CACHE_KEY, null)
    }

    /**
     * Clears both copies, because clearing only the field would let getBookingInProgress reload
     * the old booking from the cache.
     */
    fun clearBookingInProgress() {
        bookingInProgress = null
        cache.remove(BOOKING_IN_PROGRESS_CACHE_KEY)
    }

    fun createBooking(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        handleSuccess: ((Booking) -> Unit),
        handleError: ((ApiError) -> Boolean)?,
    ) {
        // The body is built before the user id lookup, so a missing session or missing passengers
        // ends the call without any network request.
        val body = buildCreateBookingRequest(handleError) ?: return

        usersService.withUserId { userId ->
            val request = request(
                {
                    // The named arguments deviceId, userId and body do not fit this class's
                    // createBooking, so this call goes to the booking API's method.
                    createBooking(
                        deviceId = userId.deviceId,
                        userId = userId.id,
                        body = body,
                    )
                }, handleSuccess, handleError
            ).bindActiveLifecycle(
                owner
            ).embedded(
                owner, fragmentManager
            ).doOnSuccess(
                handler = { booking -> saveBookingInProgress(booking) }
            )
            executeRequest(request)
        }
    }

    fun createBookingWithCredit(
        owner: LifecycleOwner,
        fragmentManager: FragmentManager,
        handleSuccess: ((Unit) -> Unit),
        handleError: ((ApiError) -> Boolean)?,
    ) {
        // Same early check as createBooking: the credit request is sent only when the ticket
        // search has both a session and passengers.
        val body = buildCreateBookingRequest(handleError) ?: return

        usersService.withUserId { userId ->
            val request = request(
                {
                    createCreditBooking(
                        deviceId = userId.deviceId,
                        userId = userId.id,
                        body = body,
                    )
                }, handleSuccess, handleError
            ).bindActiveLifecycle(
                owner
            ).embedded(
                owner, fragmentManager
            ).doOnSuccess(
                handler = { _ ->
                    // The credit booking call returns no booking, so a fixed one is stored instead
                    val simulatedBooking = Booking(
                        id = "booking-with-credit",
                        payment = BookingPayment(
                            id = "payment-with-credit",
                            status = BookingPaymentStatus.INITIAL_AUTHORIZATION_SUCCEEDED,
                        ),
                        ticket = BookingTicket(
                            id = "ticket-with-credit",
                            status = BookingTicketStatus.TICKETING_SUCCESS,
                        ),
                    )
                    saveBookingInProgress(simulatedBooking)
                }
            )
            executeRequest(request)
        }
    }

    fun payForBooking(
        owner: LifecycleOwner,
        handleSuccess: ((BookingPayment) -> Unit),
        handleError: ((ApiError) -> Boolean),
    ) {
        // The booking read here is kept for the success step. That step rebuilds the stored
        // booking from this id, this booking's ticket and the new payment, passing only those
        // three values to Booking.
        val booking = getBookingInProgress()
        val bookingId = booking?.id
        if (bookingId == null) {
            // handleError is required here, unlike in the other calls, so a missing booking is
            // always reported.
            handleError.invoke(
                RequestError(message = "No booking in progress.")
            )
            return
        }
        usersService.withUserId { userId ->
            val request = request(
                {
                    createBookingPayment(
                        deviceId = userId.deviceId,
                        userId = userId.id,
                        bookingId = bookingId,
                    )
                }, handleSuccess, handleError
            ).bindActiveLifecycle(
                owner
            ).doOnSuccess(
                handler = { payment ->
                    val updatedBooking = Booking(
                        id = bookingId,
                        payment = payment,
                        ticket = booking?.ticket,
                    )
                    saveBookingInProgress(updatedBooking)
                }
            )
            executeRequest(request)
        }
    }

    /**
     * Lazy read: while the field is null, each call asks the cache, so a booking held only in the
     * cache is found. If the cache has none, null is returned and the next call asks again.
     */
    fun getBookingInProgress(): Booking? {
        if (bookingInProgress == null) {
            bookingInProgress = cache.get(BookingInProgressGetType(), BOOKING_IN_PROGRESS_CACHE_KEY)
        }
        return bookingInProgress
    }

    fun refreshBooking(
        owner: LifecycleOwner,
        handleSuccess: ((Booking) -> Unit),
        handleError: ((ApiError) -> Boolean)?
    ) {
        // Like payForBooking this reads through getBookingInProgress, so a booking that exists
        // only in the cache still counts.
        val bookingId = getBookingInProgress()?.id
        if (bookingId == null) {
            handleError?.invoke(
                RequestError(message = "No booking in progress.")
            )
            return
        }
        usersService.withUserId { userId ->
            val request = request(
                {
                    getBooking(
                        deviceId = userId.deviceId,
                        userId = userId.id,
                        bookingId = bookingId,
                    )
                }, handleSuccess, handleError
            ).doOnSuccess(
                handler = { booking -> saveBookingInProgress(booking) }
            ).bindActiveLifecycle(
                owner
            )
            // Unlike the create requests, this one is not embedded with a fragment manager, since
            // refreshBooking takes none.
            executeRequest(request)
        }
    }

    private companion object {
        /**
         * Cache key shared by save, clear and the lazy read. Changing it leaves any booking stored
         * under the old key unreachable.
         */
        const val BOOKING_IN_PROGRESS_CACHE_KEY = "bookingsService.bookingInProgress"
    }
}

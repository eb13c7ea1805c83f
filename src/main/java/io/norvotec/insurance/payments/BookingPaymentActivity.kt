/*
 * Runs the payment-and-ticketing stage of a booking on one screen. It reads the booking in
 * progress, branches on its payment status and then its ticket status, and then either polls for a
 * fresh status, launches a web authorization, or shows a final result. Results from the
 * authorization screen come back through a registered launcher and lead to more status updates.
 * Control therefore cycles through onBookingLoaded, updateBookingStatus and the launcher until a
 * final state is reached. The attempt and error counters live only in memory, while the retry and
 * success flags survive recreation through the saved bundle. Exits go through goToMainScreen,
 * which clears the payment and booking services first.
 */
package io.norvotec.insurance.payments

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.analytics.AnalyticsTracker
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.binding.ActivityBookingPaymentBinding
import net.gardanex.ApiError
import app.analytics.events.BookingCompletedEvent
import app.analytics.events.BookingErrorEvent
import app.analytics.events.BookingErrorReason
import app.analytics.events.DubaiBookingCompletedEvent
import app.analytics.events.ScreenName
import app.analytics.events.TicketSearchEvent
import app.analytics.events.trackScreen
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.isInDubai
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.net.model.Booking
import io.norvotec.insurance.net.model.BookingPaymentStatus
import io.norvotec.insurance.net.model.BookingTicketStatus
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity.PaymentAuthContract
import io.norvotec.insurance.payments.PaymentWebAuthorizationActivity.PaymentAuthContract.AuthResult
import javax.inject.Inject
import app.flights.PaymentsService
import app.flights.TicketsService

class BookingPaymentActivity : BasePaymentActivity() {
    private val view by viewBindingLifecycle(ActivityBookingPaymentBinding::inflate)
    /**
     * Counts passes through INITIAL_AUTHORIZATION_REQUESTED while an auth URL exists. Because it
     * is not saved, it restarts at 0 after recreation. With values 0, 1 and 2 the status is polled
     * again, and at 3 the failure result is shown.
     */
    private var attemptCount: Int = 0
    /**
     * Counts onBookingError calls and is never reset. The failure result appears only when it
     * equals exactly 3.
     */
    private var errorCount: Int = 0
    /**
     * Set only by showResult and cleared by a retry click. It decides whether actionButton
     * restarts payment or leaves the screen.
     */
    private var retryActive: Boolean = false
    /**
     * Read by goToMainScreen to open the FLIGHTS tab instead of SEARCH_TICKETS, and saved across
     * recreation so that choice survives.
     */
    private var paymentSuccessful = false

    @Inject
    lateinit var ticketsService: TicketsService
    @Inject
    lateinit var paymentsService: PaymentsService
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Created as a property initializer so it is registered before the activity starts. A user
     * cancel offers retry. An HTTP error or a missing URL shows a failure that cannot be retried
     * and clears the services. A finished authorization polls the status again, and the answer
     * comes back through onBookingLoaded. Any other result is ignored.
     */
    private val authLauncher = registerForActivityResult(PaymentAuthContract()) { result ->
        when (result) {
            AuthResult.USER_CANCELLED -> showResult(
                R.string.booking_payment_status_payment_cancelled,
                reason = BookingErrorReason.PAYMENT_CANCELLED,
                canRetry = true
            )
            AuthResult.AUTH_HTTP_ERROR,
            AuthResult.NO_AUTH_URL_PROVIDED -> showResult(
                R.string.booking_payment_status_payment_failed,
                reason = BookingErrorReason.PAYMENT_ERROR
            )
            AuthResult.AUTH_FINISHED -> {
                showLoading()
                updateBookingStatus()
            }
            else -> {}
        }
    }

    /**
     * Skipping super swallows the system back press, so the screen stays open until a button or a
     * final path calls goToMainScreen.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FlightsApplication.appComponent.inject(this)
        setContentBinding(view)

        // Keeps the display awake during polling and authorization, which can take a while with no
        // user input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val booking = bookingService.getBookingInProgress()
        // With no booking in progress there is nothing to show. The screen leaves before restoring
        // state or wiring any buttons.
        if (booking == null) {
            goToMainScreen()
            return
        }

        // Restores the flags before onBookingLoaded runs, so a recreated screen keeps its retry
        // mode and tab choice.
        restoreState(savedInstanceState)
        setupClickListeners()
        onBookingLoaded(booking)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RETRY_ACTIVE, retryActive)
        outState.putBoolean(KEY_PAYMENT_SUCCESSFUL, paymentSuccessful)
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle keeps the current value, and a missing key falls back to that same value.
        retryActive = savedInstanceState?.getBoolean(KEY_RETRY_ACTIVE, retryActive) ?: retryActive
        paymentSuccessful = savedInstanceState?.getBoolean(KEY_PAYMENT_SUCCESSFUL, paymentSuccessful) ?: paymentSuccessful
    }

    private fun setupClickListeners() = with(view) {
        // In retry mode the click clears the flag, shows loading and starts a new payment.
        // Otherwise it leaves, just like closeButton.
        actionButton.onClick(this@BookingPaymentActivity) {
            if (retryActive) {
                retryActive = false
                showLoading()
                observeBookingPayment()
            } else {
                goToMainScreen()
            }
        }

        closeButton.onClick(this@BookingPaymentActivity) {
            goToMainScreen()
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including each return from the authorization screen, so these
        // events can be logged more than once per booking.
        analyticsTracker.trackScreen(ScreenName.BOOKING_SCREEN)
        analyticsTracker.trackEvent(TicketSearchEvent.BOOKING_OPENED)
    }

    override fun onBookingLoaded(booking: Booking) {
        val payment = booking.payment
        // A null payment or an unlisted status falls to the empty branch, which leaves the current
        // UI unchanged.
        when (payment?.status) {
            BookingPaymentStatus.INITIAL_AUTHORIZATION_REQUESTED -> {
                // Without an auth URL, the screen fetches the authorization from paymentsService
                // to obtain one.
                if (paymentsService.hasAuthUrl()) {
                    if (attemptCount < 3) {
                        updateBookingStatus()
                    } else {
                        showResult(
                            R.string.booking_payment_status_payment_failed,
                            reason = BookingErrorReason.PAYMENT_ERROR
                        )
                    }
                    // Incremented after the check, even on the failure branch, so later passes
                    // also land on failure.
                    attemptCount++
                } else {
                    // The payment cannot be null here because its status matched a listed value.
                    verifyPayment(booking.payment!!.id)
                }
            }
            BookingPaymentStatus.INITIAL_AUTHORIZATION_SUCCEEDED,
            BookingPaymentStatus.INITIAL_AUTHORIZATION_CONFIRMED -> {
                // A null or in-progress ticket status shows the ticketing message and polls again.
                when (booking.ticket?.status) {
                    BookingTicketStatus.TICKETING_FAILED -> {
                        showResult(
                            R.string.booking_payment_status_booking_tickets_failed,
                            R.string.booking_payment_status_booking_tickets_failed_subtitle,
                            R.drawable.artwork_support,
                            BookingErrorReason.TICKET_BOOKING_ERROR
                        )
                    }
                    BookingTicketStatus.TICKETING_SUCCESS -> {
                        // Set before the success UI so a later goToMainScreen, or a saved bundle,
                        // picks the FLIGHTS tab.
                        paymentSuccessful = true
                        showBookingSuccess()
                        trackBookingSuccess()
                    }
                    else -> {
                        showLoading(R.string.booking_payment_status_booking_tickets)
                        updateBookingStatus()
                    }
                }
            }
            BookingPaymentStatus.INITIAL_AUTHORIZATION_CANCELED,
            BookingPaymentStatus.INITIAL_AUTHORIZATION_FAILED -> {
                showResult(
                    R.string.booking_payment_status_payment_failed,
                    R.string.booking_payment_status_payment_failed_subtitle,
                    R.drawable.artwork_payment_failed,
                    BookingErrorReason.PAYMENT_ERROR,
                    canRetry = true
                )
            }
            else -> { }
        }
    }

    /**
     * Both branches return Unit, and .also increments afterwards, so the first error sees 0.
     * Example: errors one to three see 0, 1 and 2 and poll again, and the fourth sees 3 and shows
     * failure.
     */
    override fun onBookingError(error: ApiError) = when (errorCount) {
        3 -> showResult(
            R.string.booking_payment_status_payment_failed,
            reason = BookingErrorReason.PAYMENT_ERROR
        )
        else -> updateBookingStatus()
    }.also { errorCount++ }

    /**
     * A missing payment ID or a missing authorization path leaves the screen. Otherwise the web
     * authorization is launched, and its result arrives in authLauncher.
     */
    private fun verifyPayment(paymentId: String?) {
        if (paymentId == null) {
            goToMainScreen()
            return
        }

        paymentsService.fetchBoricaAuthorization(
            boricaPaymentId = paymentId,
            owner = this,
            handleSuccess = {
                val authUrl = it.path
                if (authUrl == null) {
                    goToMainScreen()
                } else {
                    startPaymentAuthorization(authUrl)
                }
            },
            error = {
                goToMainScreen()
                false
            }
        )
    }

    /**
     * authOnly comes from the last stored search and is null when no search is stored.
     */
    private fun startPaymentAuthorization(url: String) {
        authLauncher.launch(
            PaymentAuthContract.AuthInput(
                authUrl = url,
                authOnly = ticketsService.getLastSearch()?.search?.isAuthOnlyPayment
            )
        )
    }

    /**
     * Starts a new payment for the same booking and verifies the new payment's ID. Any error is
     * treated as an expired session, which cannot be retried.
     */
    private fun observeBookingPayment() {
        bookingService.payForBooking(
            owner = this,
            handleSuccess = { payment -> verifyPayment(payment.id) },
            handleError = {
                showResult(
                    R.string.booking_payment_status_expired,
                    R.string.booking_payment_status_expired_subtitle,
                    R.drawable.artwork_payment_timeout,
                    BookingErrorReason.SESSION_EXPIRED
                )
                return@payForBooking true
            }
        )
    }

    private fun clearServices() {
        paymentsService.clear()
        bookingService.clearBookingInProgress()
    }

    /**
     * Services are cleared before navigating. finishAffinity then closes this activity along with
     * the activities below it that share its affinity in the task.
     */
    private fun goToMainScreen() {
        clearServices()
        val navigationItem = if (paymentSuccessful) {
            MainActivity.NavigationItem.FLIGHTS
        } else {
            MainActivity.NavigationItem.SEARCH_TICKETS
        }
        MainActivity.start(this, navigationItem, true)
        finishAffinity()
    }

    /**
     * Hides both buttons so no retry or exit can start while a request is pending. The subtitle
     * becomes INVISIBLE to keep its space, while the image becomes GONE.
     */
    private fun showLoading(@StringRes titleRes: Int = R.string.booking_payment_status_verifying_payment) = with(view) {
        loadingAnimation.visibility = View.VISIBLE
        title.setText(titleRes)
        subtitle.visibility = View.INVISIBLE
        image.visibility = View.GONE
        actionButton.visibility = View.GONE
        closeButton.visibility = View.GONE
    }

    /**
     * Every call logs a BookingErrorEvent with the given reason. A result that cannot be retried
     * clears the services at once, so the booking is gone even if the user never taps Close.
     */
    private fun showResult(
        @StringRes titleRes: Int,
        @StringRes subtitleRes: Int? = null,
        @DrawableRes imageRes: Int = R.drawable.artwork_payment_failed,
        reason: BookingErrorReason,
        canRetry: Boolean = false
    ) : Unit = with(view) {
        loadingAnimation.visibility = View.GONE

        title.setText(titleRes)
        image.setImageResource(imageRes)
        image.visibility = View.VISIBLE

        if (subtitleRes != null) {
            subtitle.setText(subtitleRes)
            subtitle.visibility = View.VISIBLE
        } else {
            subtitle.visibility = View.INVISIBLE
        }

        if (canRetry) {
            actionButton.setText(R.string.button_retry)
            closeButton.visibility = View.VISIBLE
        } else {
            // Clearing here means a later goToMainScreen clears the services a second time.
            clearServices()
            actionButton.setText(R.string.button_close)
            closeButton.visibility = View.GONE
        }

        retryActive = canRetry

        actionButton.isClickable = true
        actionButton.visibility = View.VISIBLE

        analyticsTracker.trackBundleEvent(BookingErrorEvent(reason))
    }

    /**
     * Does not change retryActive or closeButton. The action button then does whatever the current
     * retry flag selects.
     */
    private fun showBookingSuccess() : Unit = with(view) {
        title.setText(R.string.booking_payment_status_booking_success)
        subtitle.setText(R.string.booking_payment_status_booking_success_subtitle)
        subtitle.visibility = View.VISIBLE

        loadingAnimation.visibility = View.GONE

        image.setImageResource(R.drawable.artwork_tickets)
        image.visibility = View.VISIBLE

        actionButton.setText(R.string.button_ok_great)
        actionButton.visibility = View.VISIBLE
    }

    /**
     * Values that are not stored are passed on as null. A second, destination-specific event is
     * logged when the search's destination is in Dubai.
     */
    private fun trackBookingSuccess() {
        val search = ticketsService.getLastSearch()?.search
        val firstPassenger = ticketsService.getPassengers()?.firstOrNull()
        val customerEmail = firstPassenger?.contactData?.email
        val totalPrice = ticketsService.getVerifiedFare()?.ticketTotalPrice
        val airline = ticketsService.getVerifiedFare()?.airline

        analyticsTracker.trackBundleEvent(
            event = BookingCompletedEvent(search, customerEmail, totalPrice, airline)
        )

        if (search?.to?.isInDubai() == true) {
            analyticsTracker.trackBundleEvent(
                event = DubaiBookingCompletedEvent(search, customerEmail, totalPrice, airline)
            )
        }
    }

    private companion object {
        /**
         * The class-name prefix keeps these keys apart from other entries in the same saved
         * bundle.
         */
        private const val KEY_RETRY_ACTIVE = "BookingPaymentActivity.isRetryActive"
        private const val KEY_PAYMENT_SUCCESSFUL = "BookingPaymentActivity.isPaymentSuccessful"
    }
}

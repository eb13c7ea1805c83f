package io.norvotec.insurance.payments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import app.flights.BookingFlow
import net.gardanex.ApiError
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.net.model.Booking
import javax.inject.Inject

/**
 * Shared polling of the booking status for payment screens. Subclasses decide when to poll again
 * from the load and error callbacks.
 */
abstract class BasePaymentActivity : AppCompatActivity() {
    @Inject
    lateinit var bookingService: BookingFlow

    private lateinit var mainHandler: Handler

    /**
     * This is the single flag guarding both the queued and the in-flight refresh. It is cleared
     * only in a callback or in onStop, which keeps at most one request alive.
     */
    private var statusUpdatePending = false

    /** Bumped in onStop so callbacks of an earlier refresh are ignored. */
    private var statusGeneration = 0

    /** Set in onStop when a refresh was queued or in flight, so onStart polls again. */
    private var statusUpdateStopped = false

    @MainThread
    protected fun updateBookingStatus(immediate: Boolean = false) {
        // prevent multiple status update at same time
        if (!statusUpdatePending) {
            statusUpdatePending = true

            if (immediate) {
                mainHandler.post(statusUpdateTask)
            } else {
                // Follow-up polls wait 5 seconds between refreshes.
                mainHandler.postDelayed(statusUpdateTask, 5_000)
            }
        }
    }

    private val statusUpdateTask = Runnable {
        val generation = statusGeneration
        bookingService.refreshBooking(
            this@BasePaymentActivity,
            handleSuccess = {
                if (generation == statusGeneration) {
                    statusUpdatePending = false

                    onBookingLoaded(it)
                }
            },
            handleError = {
                if (generation == statusGeneration) {
                    statusUpdatePending = false

                    onBookingError(it)
                }

                true // always handled
            }
        )
    }

    protected abstract fun onBookingLoaded(booking: Booking)

    protected abstract fun onBookingError(error: ApiError)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)

        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun onStart() {
        super.onStart()

        if (statusUpdateStopped) {
            statusUpdateStopped = false
            updateBookingStatus(immediate = true)
        }
    }

    /**
     * Cancels a queued poll and resets the flag so the next start can poll again. A refresh
     * already in flight is ignored when it calls back later.
     */
    override fun onStop() {
        super.onStop()

        mainHandler.removeCallbacks(statusUpdateTask)
        statusUpdateStopped = statusUpdatePending
        statusUpdatePending = false
        statusGeneration++
    }

    private companion object
}

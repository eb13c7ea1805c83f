/*
 * Collects a flight id and a travel date, then either binds an existing trip or creates a new one
 * through TripManager, and hands the result back to the launching fragment. The trip id extra
 * chosen by jumpTo decides which path is taken. onCreate must inject dependencies, load that id
 * and wire listeners before setting today's date. Submitting disables the button until validation
 * fails or an API error arrives. On success the result goes into the returned Intent and the
 * screen finishes.
 */
package io.norvotec.insurance.flights

import app.analytics2.AnalyticsContext
import app.analytics2.AnalyticsSource
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import net.gardanex.ApiError
import net.gardanex.NotFoundError
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import errors.ErrorMessageMapper as ErrorMapper
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.ActivityFindFlightBinding
import io.norvotec.insurance.model.DayMonthYear
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.net.model.TripUpdateResult
import java.util.Calendar
import javax.inject.Inject
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import app.toast.ToastDuration.LENGTH_LONG
import app.toast.showToast as show
import app.analytics.AnalyticsTracker
import app.flights.TripManager
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle

/**
 * Implements OnDateSetListener so it can pass itself to DatePickerDialog as the date callback.
 */
class FindFlightActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Filled by appComponent.inject in onCreate and unusable before that call.
     */
    @Inject
    lateinit var tripsService: TripManager

    @Inject
    lateinit var analyticsContext: AnalyticsContext

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private val binding by viewBindingLifecycle(ActivityFindFlightBinding::inflate)
    /**
     * Stores a 1-based month. onCreate sets it to today, and each picker choice replaces it.
     */
    private var selectedDate: DayMonthYear? = null
    /**
     * When non-null, submitTrip binds this trip. When null, it creates a new trip.
     */
    private var tripId: String? = null

    /**
     * The back arrow also routes here, so both exits report RESULT_CANCELED to the caller.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, because the analytics calls just below use the injected fields.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)
        analyticsContext.setVia(AnalyticsSource.FLIGHT_ID)
        analyticsContext.clearNumCodes()
        analyticsContext.clearNumPassengers()

        // Runs before any click can reach submitTrip, which branches on tripId.
        loadTripId()
        setUpListeners()

        // Calendar.MONTH is zero-based. setDate adds 1, so a January start is stored as month 1.
        Calendar.getInstance().run {
            setDate(
                get(Calendar.YEAR),
                get(Calendar.MONTH),
                get(Calendar.DAY_OF_MONTH)
            )
        }
    }


    override fun onResume() {
        super.onResume()

        analyticsTracker.trackScreen(ScreenName.FIND_FLIGHT)
    }
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        setDate(year, month, dayOfMonth)
    }

    private fun onDateFieldClick(view: View) {
        // Clears a possible red error outline before the picker opens.
        binding.searchDate.setBackgroundResource(R.drawable.semi_rounded_button_background_black_outline)
        showDatePicker()
    }

    private fun onSubmitClick(view: View) {
        // Blocks repeat submits. It is re-enabled only on failed validation or in handleError,
        // because success finishes the activity.
        binding.searchButton.isEnabled = false
        validate(true) {
            if (it) {
                submitTrip()
            } else {
                binding.searchButton.isEnabled = true
            }
        }
    }

    private fun submitTrip() {
        // The input filters already upper-case the id and drop other characters. Spaces are still
        // allowed, so trim removes leading and trailing ones.
        val flightId = binding.searchId.text.toString().trim()
        // Inside run, this is tripId, which is why the activity is passed as
        // this@FindFlightActivity.
        tripId.run {
            if (this != null) {
                tripsService.bindTrip(
                    this,
                    date = selectedDate,
                    flightId = flightId,
                    activity = this@FindFlightActivity,
                    fragmentManager = supportFragmentManager,
                    onSuccess = ::handleTripResponseSuccess,
                    onError = ::handleError
                )
            }
            else {
                tripsService.createTrip(
                    date = selectedDate,
                    flightId = flightId,
                    activity = this@FindFlightActivity,
                    fragmentManager = supportFragmentManager,
                    onSuccess = ::handleTripCreateResponseSuccess,
                    onError = ::handleError
                )
            }
        }
    }

    /**
     * Returns true only when a response error produced a toast. No-connection and all other errors
     * return false.
     */
    private fun handleError(error: ApiError): Boolean {
        binding.searchButton.isEnabled = true

        when (error) {
            is ApiError.ResponseError -> {
                // A NotFoundError always maps to the flight-not-found text. Any other response
                // error needs a body that ErrorMapper can map, or the method returns false without
                // a toast.
                val stringResource =
                    when (error.type) {
                        is NotFoundError -> R.string.error_message_flight_not_found
                        else -> {
                            val body = error.body ?: return false
                            ErrorMapper.map(body) ?: return false
                        }
                    }

                show(stringResource, LENGTH_LONG)
                return true
            }
            is ApiError.NoConnectionError -> {
                // Shows a toast but still falls through to return false.
                show(R.string.error_message_no_connection, LENGTH_LONG)
            }
            else -> Unit
        }

        return false
    }

    private fun handleTripCreateResponseSuccess(tripCreateResponse: TripUpdateResult) {
        val returnIntent = Intent()
        // The caller must read the result with this exact key. The bind path uses a different key.
        returnIntent.putExtra("io.norvotec.insurance.EXTRA_RESULT_CREATE_TRIP", tripCreateResponse)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
    private fun handleTripResponseSuccess(trip: Trip) {
        val returnIntent = Intent()
        returnIntent.putExtra("io.norvotec.insurance.EXTRA_RESULT_TRIP", trip)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun setUpListeners() {
        binding.navigateBack.onClick(this) {
            onBackPressed()
        }

        binding.searchDate.setOnClickListener {
            onDateFieldClick(it)
        }

        binding.searchId.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Editing the id resets any red error outline to gray.
                binding.searchId.setBackgroundResource(R.drawable.semi_rounded_background_gray_outline)
                validate(false)
            }
        })
        // Filters run in array order, so the length limit of 8 counts only the characters the
        // alphanumeric filter kept.
        binding.searchId.filters = arrayOf(AlphanumericInputFilter(), InputFilter.LengthFilter(8))

        binding.searchButton.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun loadTripId() {
        tripId = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_ID")
    }

    private fun setDate(year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based. For example, picking March gives 2, which is stored as
        // 3.
        selectedDate = DayMonthYear(day = dayOfMonth, month = month + 1, year = year)
        binding.searchDate.text = selectedDate?.toString()
        validate(false)
    }

    private fun showDatePicker() {
        val localDate = Calendar.getInstance()
        val year = localDate.get(Calendar.YEAR)
        val month = localDate.get(Calendar.MONTH)
        val dayOfMonth = localDate.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(this, this, year, month, dayOfMonth)
        datePickerDialog.run {
            // Days before now cannot be picked, but today still can.
            datePicker.minDate = localDate.timeInMillis
            show()
        }
    }

    // Valid when a date is selected and a flight id is entered; optionally marks missing fields in red.
    private fun validate(showError: Boolean, callback: ((Boolean) -> Unit)? = null) {
        // Valid only when a date exists and the trimmed-agnostic id text is not blank.
        val validation = selectedDate.let { date ->
                !(date == null)
            }.and(binding.searchId.text.toString().isNotBlank())

        if (!validation) {
            // Each missing field gets a red outline only when showError is true, which happens on
            // the submit path.
            if (selectedDate == null && showError) {
                binding.searchDate.setBackgroundResource(R.drawable.semi_rounded_background_red_outline)
            }
            if (binding.searchId.text.toString().isBlank() && showError) {
                binding.searchId.setBackgroundResource(R.drawable.semi_rounded_background_red_outline)
            }
        }
        // The callback receives the result whether or not it is valid. Without a callback, the
        // only effect is the outlines.
        callback?.invoke(validation)
    }

    companion object {
        /**
         * The result arrives in the fragment's onActivityResult with requestCode. A null tripId
         * makes the activity create a new trip instead of binding one.
         */
        fun jumpTo(requestCode: Int, startingFragment: Fragment, tripId: String? = null) {
            startingFragment.startActivityForResult(
                Intent(startingFragment.context, FindFlightActivity::class.java)
                    .apply {
                        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP_ID", tripId)
                    },
                requestCode
            )
        }
    }
}

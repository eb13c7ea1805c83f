/*
 * Renders one trip as a list row whose flight summary can be expanded or collapsed, with an
 * optional check toggle. Setting trip fills the title and date from the first and last user
 * flights. Setting state shows or hides the flight and separator views and marks the change as
 * pending. The pending change reaches eventListener only after layout settles: through a layout
 * listener, or through a LayoutTransition end callback when transitionAnimationEnabled is true.
 * Check taps flip checked, which restyles the row and posts onCheckedChanged.
 */
package io.norvotec.insurance.trip.unset

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dorvator.sdk.view.findViewLazy as bindView
import io.norvotec.insurance.R
import io.norvotec.insurance.model.TripSummary
import io.norvotec.insurance.view.FlightSummaryView

class UnsetTripListItemView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    enum class State {
        EXPANDED,
        COLLAPSED
        ;

        fun opposite(): State = when (this) {
            EXPANDED -> COLLAPSED
            COLLAPSED -> EXPANDED
        }
    }

    // Both callbacks are delivered from a posted runnable, never from inside the setter that
    // caused them.
    interface EventListener {
        fun onStateChanged(state: State)
        fun onCheckedChanged(checked: Boolean)
    }

    companion object

    private val contentView: View by bindView(R.id.unset_trip_content)
    private val checkView: ImageView by bindView(R.id.unset_trip_check)
    private val checkSeparatorView: View by bindView(R.id.unset_trip_check_separator)
    private val flightView: FlightSummaryView by bindView(R.id.unset_trip_flight)
    private val tripTitleView: TextView by bindView(R.id.unset_trip_title)
    private val tripDateView: TextView by bindView(R.id.unset_trip_date)
    private val verticalSeparatorView: View by bindView(R.id.unset_trip_vertical_separator)
    // Fires on every layout of this view; scheduleLayoutCheck uses stateChangePending so that only
    // layouts after a real state change produce a callback.
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        scheduleLayoutCheck()
    }

    var transitionAnimationEnabled: Boolean = false
        set(value) {
            // Guards against installing a second LayoutTransition or adding the layout listener
            // twice. The default value is applied once at construction.
            if (field != value) {
                applyTransitionAnimation(value)
                field = value
            }
        }
    // Set by the state setter and cleared by the posted check, so several layouts or transition
    // ends after one change yield a single onStateChanged.
    private var stateChangePending: Boolean = false
    // Starts true, so taps on the content do nothing until a caller sets it to false; assigning
    // state directly is not affected.
    var stateLocked: Boolean = true
    var eventListener: EventListener? = null

    var state: State = State.EXPANDED
        set(value) {
            if (field != value) {
                field = value
                updateExpandedState()
                // If no listener is attached at the moment of the change, nothing is queued, and
                // attaching one later does not report it.
                stateChangePending = eventListener != null
            }
        }

    var checkable: Boolean = false
        set(value) {
            field = value
            updateCheckVisibility()
        }

    var checked: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateCheckState()
                // The runnable reads checked when it runs, so two flips before either runs both
                // report the final value; for example, false to true to false reports false twice.
                post {
                    eventListener?.onCheckedChanged(checked)
                }
            }
        }

    var trip: TripSummary? = null
        set(value) {
            // A null trip, or one with no user flights, leaves the previous title, date and flight
            // summary on screen.
            field = value
            bindTrip()

            value?.let {
                flightView.setTripSummary(it)
            }
        }

    init {
        // Inflation attaches the layout's views to this frame and must come before any bound view
        // is read.
        LayoutInflater.from(context).inflate(R.layout.view_unset_trip_list_item, this, true)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A property initializer does not run the setter, so the initial mode is applied here;
        // this relies on layoutChangeListener, declared above, already being initialized.
        applyTransitionAnimation(transitionAnimationEnabled)

        contentView.setOnClickListener {
            if (!stateLocked) {
                state = state.opposite()
            }
        }

        checkView.setOnClickListener {
            checked = !checked
        }
    }

    // Reports a pending state change once the current layout pass has finished.
    private fun scheduleLayoutCheck() {
        post {
            if (stateChangePending) {
                stateChangePending = false
                eventListener?.onStateChanged(state)
            }
        }
    }

    private fun installLayoutTransition() {
        layoutTransition = LayoutTransition().apply {
            // LayoutTransition leaves CHANGING disabled by default, so it is turned on explicitly.
            enableTransitionType(LayoutTransition.CHANGING)
            addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                }

                override fun endTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    // Takes the place of the layout listener while animations are on, so the state
                    // report waits until the transition has ended.
                    scheduleLayoutCheck()
                }
            })
        }
    }

    private fun bindTrip() {
        val flightsTrip = trip?.userFlights ?: return

        if (flightsTrip.isEmpty()) {
            return
        }

        // The title spans the departure city of the first flight to the arrival city of the last.
        // Flights A to B then B to A give "A - A", and a single A to B flight gives "A - B".
        val outboundFlight = flightsTrip.first()
        val returnFlight = flightsTrip.last()
        val departureCity = outboundFlight.fromAirport?.airportCity
        val arrivalCity = returnFlight.toAirport?.airportCity

        title = String.format("%s - %s", departureCity, arrivalCity)
        date = outboundFlight.flight?.localScheduleDepartureTime?.getDisplayDate()
    }

    private fun updateCheckVisibility() {
        checkView.visibility = if (checkable) View.VISIBLE else View.GONE
        checkSeparatorView.visibility = if (checkable) View.VISIBLE else View.GONE
    }

    // Unchecked rows dim only the title to half opacity, while the check icon swaps between two
    // drawables.
    private fun updateCheckState() {
        if (checked) {
            checkView.setImageResource(R.drawable.ic_check_vector)
            tripTitleView.alpha = 1.0F
        } else {
            checkView.setImageResource(R.drawable.ic_unchecked)
            tripTitleView.alpha = 0.5F
        }
    }

    private fun updateExpandedState() {
        val isExpandedState = state == State.EXPANDED

        flightView.visibility = if (isExpandedState) View.VISIBLE else View.GONE
        verticalSeparatorView.visibility = if (isExpandedState) View.VISIBLE else View.GONE
    }

    // Only one completion signal is active at a time: the transition end callback when enabled,
    // otherwise the layout listener. This keeps one state change from being reported by both.
    private fun applyTransitionAnimation(enabled: Boolean) {
        if (enabled) {
            removeOnLayoutChangeListener(layoutChangeListener)
            installLayoutTransition()
        } else {
            layoutTransition = null
            addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    // Backed directly by the text view with no stored field, so reads return whatever the view
    // currently shows.
    var date: CharSequence?
        set(value) {
            tripDateView.text = value
        }
        get() {
            return tripDateView.text
        }

    var title: CharSequence?
        set(value) {
            tripTitleView.text = value
        }
        get() {
            return tripTitleView.text
        }
}

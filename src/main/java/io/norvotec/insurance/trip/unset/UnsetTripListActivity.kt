/*
 * Loads the unset trips and lists them with all of them checked at first. The user unchecks trips
 * and picks a currency and coverage, then the terms screen opens for the checked ids. State lives
 * in trips, checkedTripIds and currency: the load callback fills the first two, the row checkboxes
 * edit checkedTripIds, and the currency switch rebuilds the slider. Only a RESULT_OK for request
 * code 6543 finishes this screen and passes the terms screen's data back.
 */
package io.norvotec.insurance.trip.unset

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.events.AppFlowEvent
import app.analytics.events.MultitripFinishedEvent
import app.analytics.events.MultitripOpenedEvent
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import app.analytics2.AnalyticsContext
import app.analytics2.TripCreateFlow
import app.binding.ActivityUnsetTripsBinding
import app.flights.TripManager
import app.flights.UserRepository
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.TripSummary
import io.norvotec.insurance.tac.TermsAndConditionsActivity
import notifications.NotificationService
import selbevex.FlightsSettings
import javax.inject.Inject

/**
 * The trips found with protection not yet set ("multitrip"): the user checks the ones to protect,
 * picks one coverage on the slider for all of them and accepts the terms once.
 */
class UnsetTripListActivity : androidx.appcompat.app.AppCompatActivity() {

    private val binding by viewBindingLifecycle { inflater -> ActivityUnsetTripsBinding.inflate(inflater) }

    @Inject
    lateinit var tripManager: TripManager
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var analyticsContext: AnalyticsContext
    @Inject
    lateinit var flightsSettings: FlightsSettings
    @Inject
    lateinit var userRepository: UserRepository
    @Inject
    lateinit var notificationService: NotificationService

    private var trips: List<TripSummary> = emptyList()
    /**
     * A set, so re-checking a trip adds no duplicate. LinkedHashSet keeps insertion order, which
     * is the order toList hands to the terms screen.
     */
    private val checkedTripIds = LinkedHashSet<String>()
    /**
     * The slider shows coverages in this currency, which stays EUR until the switch picks another.
     */
    private var currency = Currency.EUR

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UnsetTripListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before any @Inject field is read, and the listeners and the load
        // callback below all use those fields.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)

        binding.closeButton.onClick(this) {
            analyticsTracker.trackEvent(AppFlowEvent.MULTITRIP_DISMISSED)
            finish()
        }
        binding.recycler.layoutManager = LinearLayoutManager(this)
        binding.recycler.isNestedScrollingEnabled = false
        // A currency change rebuilds the slider from the first trip's coverages in that currency.
        binding.currencySwitch.currencyChangeListener = { selected ->
            currency = selected
            initSlider()
        }
        binding.activateProtectionButton.onClick(this) { activateProtection() }

        tripManager.loadUnsetTrips(this, { loaded ->
            trips = loaded
            // Every loaded trip starts checked, so with three trips the selection text gets 3 and
            // 3 until the user unchecks one.
            checkedTripIds.addAll(loaded.map { it.id })
            // The event gets the trip count and whether the user ever accepted the terms, and a
            // null user counts as false.
            analyticsTracker.trackBundleEvent(MultitripOpenedEvent(loaded.size, userRepository.getUser()?.hasEverAcceptedTc == true))
            // Nothing left to protect: the screen has no purpose.
            if (loaded.isEmpty()) finish() else showTrips()
        }, { false })
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.MULTITRIP)
    }

    private fun showTrips() {
        binding.recycler.adapter = TripsAdapter()
        binding.currencySwitch.selectedCurrency = currency
        initSlider()
        updateSelection()
    }

    /** The slider offers the coverages of the first trip, in the selected currency. */
    private fun initSlider() {
        // With no trips there is nothing to offer, so the slider is left untouched.
        val first = trips.firstOrNull() ?: return
        // BTC reads the separate coveragesBtc map, and a null map becomes empty instead of
        // skipping the slider setup.
        val coverages = (if (currency == Currency.BTC) first.coveragesBtc else first.coverages) ?: emptyMap()
        binding.compensationSlider.initSlider(coverages, currency, null, null)
    }

    private fun updateSelection() {
        binding.selectedText.text = getString(R.string.unset_trips_selected_format, checkedTripIds.size, trips.size)
        // The button is off when nothing is checked, and activateProtection also returns early in
        // that case.
        binding.activateProtectionButton.isEnabled = checkedTripIds.isNotEmpty()
    }

    private fun activateProtection() {
        // Nothing starts until the slider has both a duration and an amount selected.
        val minutes = binding.compensationSlider.selectedCoverageMinutes ?: return
        val amount = binding.compensationSlider.selectedCoverageAmount ?: return
        if (checkedTripIds.isEmpty()) return
        analyticsContext.setTripCreateFlow(TripCreateFlow.MULTI_TRIP)
        // The boarding-pass names come from the first loaded trip, even when that trip is
        // unchecked.
        val first = trips.first()
        // 6543: request code of the terms screen
        TermsAndConditionsActivity.startWithTrips(
            this, 6543, checkedTripIds.toList(), minutes, amount, currency,
            first.boardingPassFirstName, first.boardingPassLastName
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6543 && resultCode == Activity.RESULT_OK) {
            // Reports true only when every loaded trip stayed checked: 3 of 3 gives true, 2 of 3
            // gives false.
            analyticsTracker.trackBundleEvent(MultitripFinishedEvent(checkedTripIds.size == trips.size))
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private inner class TripsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads trips directly, which is why showTrips creates the adapter only after the load.
         */
        override fun getItemCount() = trips.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(UnsetTripListItemView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val trip = trips[position]
            (holder.itemView as UnsetTripListItemView).apply {
                // The old listener is removed before the fields are set and the new one is
                // attached afterwards, so this setup reaches no listener.
                eventListener = null
                this.trip = trip
                checkable = true
                // Checked state comes from checkedTripIds rather than the view, so it stays
                // correct when a row view is reused.
                checked = trip.id in checkedTripIds
                stateLocked = false
                state = UnsetTripListItemView.State.COLLAPSED
                eventListener = object : UnsetTripListItemView.EventListener {
                    override fun onStateChanged(state: UnsetTripListItemView.State) = Unit
                    override fun onCheckedChanged(checked: Boolean) {
                        if (checked) checkedTripIds.add(trip.id) else checkedTripIds.remove(trip.id)
                        updateSelection()
                    }
                }
            }
        }
    }
}

package io.norvotec.insurance.navigation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.analytics2.AnalyticsContext
import app.analytics2.TripAddSource
import app.binding.MainBinding
import app.calendarsync.CalendarSyncManager
import app.flights.TripManager
import app.net.ApiClient
import app.notification.NotificationType
import app.ui.extensions.colorOf
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setDebouncedClick
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.search.SearchTicketsFragment
import io.norvotec.insurance.demoflight.DemoFlightActivity
import io.norvotec.insurance.flights.FlightsFragment
import io.norvotec.insurance.model.TicketSearchAutoCompleteLocation
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.premium.SubscriptionActivity
import io.norvotec.insurance.profile.ProfileNavigationFragment
import io.norvotec.insurance.referral.ReferralFragment
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import io.norvotec.insurance.trip.details.TripDetailsActivity
import io.norvotec.insurance.trip.unset.UnsetTripListActivity
import javax.inject.Inject
import notification.BaseNotificationActivity
import selbevex.FlightsSettings

/**
 * The home screen: a bottom bar switching between the user's flights, ticket search, invites and
 * the profile, and an add button that opens the create-trip sheet. Which tab shows first comes
 * from the intent ([putNavigationItem], a notification, or a preselected search location); without
 * one it is the flights tab.
 */
class MainActivity : BaseNotificationActivity(), FlightsFragment.FlightsFragmentListener {

    /**
     * The tabs of the bottom bar. Stored in intents by constant name, so renames break intents
     * already handed out, such as those of posted notifications.
     */
    enum class NavigationItem {
        /**
         * Each name also tags its tab's fragment, so renaming changes the lookup tags too.
         */
        FLIGHTS, SEARCH_TICKETS, INVITE, PROFILE
    }

    @Inject
    lateinit var flightsSettings: FlightsSettings

    @Inject
    lateinit var apiClient: ApiClient

    @Inject
    lateinit var analyticsContext: AnalyticsContext

    @Inject
    lateinit var calendarSyncManager: CalendarSyncManager

    @Inject
    lateinit var tripManager: TripManager

    private val binding by viewBindingLifecycle(MainBinding::inflate)
    /**
     * Null until the first tab is shown; it is saved with the instance state.
     */
    private var currentItem: NavigationItem? = null

    /**
     * A created trip opens in trip details: a new one in create mode, where the user chooses the
     * payout, and one the server already had as it is.
     */
    private val createTripListener = object : TripActionBottomSheetFragment.ResultListener {
        override fun onTripCreated(trip: Trip) {
            TripDetailsActivity.start(this@MainActivity, trip)
        }

        override fun onTripUpdated(tripUpdateResult: TripUpdateResult) {
            TripDetailsActivity.startForResult(this@MainActivity, REQUEST_CODE_CREATE_TRIP, tripUpdateResult)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any listener below can read analyticsContext or tripManager.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(binding)

        // Tab taps go through showNavigationItem, which ignores a tap on the tab already shown.
        navigationViews().forEach { (item, view) ->
            view.setOnClickListener { showNavigationItem(item) }
        }
        // Taps within one second count once, so the sheet is not stacked twice.
        binding.addFlightButton.setDebouncedClick(1000L) {
            // Set before the sheet opens, so a trip added from it counts as coming from the home
            // add button.
            analyticsContext.setSource(TripAddSource.HOME_ADD)
            TripActionBottomSheetFragment.newCreateTripFragment().show(supportFragmentManager, ADD_TRIP_SHEET_TAG)
        }

        // After a recreation the fragment manager has restored the tab's fragment already.
        val restoredItem = savedInstanceState?.getSerializable(STATE_NAVIGATION_ITEM) as? NavigationItem
        if (restoredItem != null) {
            // Marks the bar only; no fragment transaction runs.
            markSelected(restoredItem)
        } else {
            // A fresh start takes its tab from the launching intent.
            handleNavigationIntent(intent)
        }
    }

    /** Unset trips created since the last check, such as those found in the calendar, open the multitrip screen. */
    override fun onResume() {
        super.onResume()
        // The callback gets whether new unset trips exist; only then does the multitrip screen
        // open.
        tripManager.checkNewUnsetTrips(this) { if (it) UnsetTripListActivity.start(this) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces getIntent(), so later reads see the newest extras.
        setIntent(intent)
        handleNavigationIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null when no tab was shown yet; a restore then falls back to the intent.
        outState.putSerializable(STATE_NAVIGATION_ITEM, currentItem)
    }

    /**
     * Listeners are set here, so fragments the fragment manager restores get them as well.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        when (fragment) {
            is FlightsFragment -> fragment.listener = this
            is TripActionBottomSheetFragment -> fragment.setResultListener(createTripListener)
        }
    }

    /**
     * The add button pulses while the flights tab has nothing to show.
     */
    override fun onSheetShown() {
        // Found by the tab-name tag that showNavigationItem sets.
        val flightsFragment = supportFragmentManager.findFragmentByTag(NavigationItem.FLIGHTS.name) as? FlightsFragment
        // No flights fragment, or any count other than zero, hides it; INVISIBLE keeps its space
        // in the layout.
        binding.addPulseAnimation.visibility = if (flightsFragment?.flightCount == 0) View.VISIBLE else View.INVISIBLE
    }

    override fun onDemoRequested() {
        startActivity(Intent(this, DemoFlightActivity::class.java))
    }

    /**
     * Shows the tab the intent names. A flight id from a notification selects that flight, and a
     * preselected location opens ticket search with it.
     */
    private fun handleNavigationIntent(intent: Intent?) {
        // An OFFER_PREMIUM notification opens the premium offer over home, with its extras.
        if (hasActiveNotification() && intent?.getStringExtra("notification_type") == NotificationType.OFFER_PREMIUM.toString()) {
            // The tab below is still shown, beneath the offer.
            startActivity(Intent(this, SubscriptionActivity::class.java).putExtras(intent))
        }
        // Used only by the flights tab; other tabs ignore it.
        val flightId = intent?.getStringExtra(EXTRA_NOTIFICATION_FLIGHT_ID)
        // Null when missing or of another type.
        val location = intent?.getSerializableExtra(EXTRA_PRESELECTED_LOCATION) as? TicketSearchAutoCompleteLocation
        // Order: explicit tab extra, then search when a location is given, then the current tab,
        // then flights.
        val item = intent?.getSerializableExtra(EXTRA_NAVIGATION_ITEM) as? NavigationItem
            ?: if (location != null) NavigationItem.SEARCH_TICKETS else currentItem ?: NavigationItem.FLIGHTS

        val shownFlights = supportFragmentManager.findFragmentByTag(NavigationItem.FLIGHTS.name) as? FlightsFragment
        // Flights already shown: the flight is selected and fetched in place, keeping the
        // fragment. Without a flight id it is left as it is.
        if (item == NavigationItem.FLIGHTS && currentItem == item && shownFlights != null) {
            flightId?.let { shownFlights.selectFlight(it, fetch = true) }
        } else {
            // Otherwise the tab is rebuilt even when already shown, so the flight id or location
            // reaches a fresh fragment.
            showNavigationItem(item, flightId, location, replaceCurrent = true)
        }
    }

    private fun showNavigationItem(
        item: NavigationItem,
        flightId: String? = null,
        location: TicketSearchAutoCompleteLocation? = null,
        replaceCurrent: Boolean = false
    ) {
        // A tap on the shown tab does nothing; intents pass replaceCurrent to rebuild it.
        if (item == currentItem && !replaceCurrent) return
        val fragment = when (item) {
            NavigationItem.FLIGHTS -> FlightsFragment.newInstance(flightId)
            NavigationItem.SEARCH_TICKETS -> SearchTicketsFragment().apply { setPreselectedLocation(location) }
            NavigationItem.INVITE -> ReferralFragment()
            NavigationItem.PROFILE -> ProfileNavigationFragment()
        }
        // The tab name is the fragment tag that onSheetShown and handleNavigationIntent look up.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_navigation_frame, fragment, item.name)
            .commit()
        // commit runs asynchronously, so the bar can be marked before the fragment is attached.
        markSelected(item)
    }

    private fun markSelected(item: NavigationItem) {
        currentItem = item
        navigationViews().forEach { (viewItem, view) ->
            view.isSelected = viewItem == item
            // Selection and colour are set for every tab together, so exactly one shows black.
            view.setTextColor(colorOf(if (viewItem == item) R.color.black else R.color.gray))
        }
    }

    /**
     * The one mapping of tabs to bar views, used both for clicks and for marking.
     */
    private fun navigationViews(): List<Pair<NavigationItem, AppCompatTextView>> = listOf(
        NavigationItem.FLIGHTS to binding.itemFlights,
        NavigationItem.SEARCH_TICKETS to binding.itemSearch,
        NavigationItem.INVITE to binding.itemInvite,
        NavigationItem.PROFILE to binding.itemProfile
    )

    companion object {
        private const val EXTRA_NAVIGATION_ITEM = "io.norvotec.insurance.constant.INTENT_EXTRA_NAVIGATION_ITEM"
        private const val EXTRA_PRESELECTED_LOCATION = "io.norvotec.insurance.constant.INTENT_EXTRA_PRESELECTED_LOCATION"
        private const val EXTRA_NOTIFICATION_FLIGHT_ID = "io.norvotec.insurance.constant.INTENT_EXTRA_NOTIFICATION_FLIGHT_ID"
        private const val STATE_NAVIGATION_ITEM = "io.norvotec.insurance.constant.STATE_NAVIGATION_ITEM"
        private const val ADD_TRIP_SHEET_TAG = "add_trip_bottom_sheet"
        // Identifies the trip details screen opened for an updated trip by createTripListener.
        private const val REQUEST_CODE_CREATE_TRIP = 6543

        fun putNavigationItem(intent: Intent, navigationItem: NavigationItem) {
            // The enum is stored as Serializable; handleNavigationIntent reads it back with
            // getSerializableExtra.
            intent.putExtra(EXTRA_NAVIGATION_ITEM, navigationItem)
        }

        /**
         * Opens the [navigationItem] tab. With [clearTask] the main screen starts a fresh task, so
         * nothing the caller leaves behind can be returned to.
         */
        fun start(context: Context, navigationItem: NavigationItem, clearTask: Boolean = false) {
            val intent = Intent(context, MainActivity::class.java)
            putNavigationItem(intent, navigationItem)
            if (clearTask) {
                // CLEAR_TASK takes effect only together with NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens ticket search with [preselectedLocation] filled in as the destination.
         */
        fun start(context: Context, preselectedLocation: TicketSearchAutoCompleteLocation) {
            val intent = Intent(context, MainActivity::class.java)
            putNavigationItem(intent, NavigationItem.SEARCH_TICKETS)
            // The tab extra already names search, and it takes precedence over the location.
            intent.putExtra(EXTRA_PRESELECTED_LOCATION, preselectedLocation)
            context.startActivity(intent)
        }

        // Another name for start with a tab; both behave the same.
        fun navigateTo(context: Context, navigationItem: NavigationItem, clearTask: Boolean = false) =
            start(context, navigationItem, clearTask)
    }
}

/*
 * Shows the user's flights in a horizontal pager. They are loaded through the flights cache either
 * around one flight id or from the first page, and more pages are pulled in as the selection nears
 * either end. The `navigating` flag is set when a PagerAnimationCallback is constructed and
 * cleared when a request finishes. While it is set, loadFlightsIfNeeded does nothing and page
 * changes only mark `pendingScroll`; that deferred prefetch is replayed in onFinished.
 * `loadEnabled` gates reloads on resume: it is switched off while the QR view or the boarding-pass
 * sheet is open and back on when the sheet adds a pass or is dismissed.
 */
package io.norvotec.insurance.flights

import adapters.FlightsPagerAdapter
import app.analytics2.TripAddSource as AnalyticsAction
import app.analytics2.AnalyticsContext
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setThrottledClickListener
import app.binding.FragmentFlightsBinding
import net.gardanex.ApiError
import app.analytics.events.HomeScreenOpenEvent
import app.analytics.events.ScreenName
import app.analytics.events.TripUpdatedEvent
import app.analytics.events.trackScreen
import app.ui.extensions.fragmentBindingLifecycle
import app.ui.extensions.nullableFragmentViewLifecycle
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import io.norvotec.insurance.trip.details.TripDetailsActivity
import io.norvotec.insurance.view.ClickThroughViewPager
import app.net.RequestObserver
import segment.SegmentAnalyticsTracker
import app.flights.FlightsCache
import app.flights.FlightsCallback
import app.flights.TripManager
import app.analytics.AnalyticsTracker

class FlightsFragment : Fragment() {
    /**
     * Implemented by the host: onSheetShown is called every time a loaded list is bound to the
     * pager, onDemoRequested by the throttled demo button.
     */
    interface FlightsFragmentListener {
        fun onSheetShown()

        fun onDemoRequested()
    }

    /**
     * The lateinit services below are injected in onViewCreated, so touching them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var flightService: FlightsCache

    lateinit var tripsService: TripManager

    lateinit var analyticsTracker: AnalyticsTracker

    lateinit var analyticsContext: AnalyticsContext

    lateinit var segmentAnalyticsTracker: SegmentAnalyticsTracker

    /**
     * Gets the pager position and the fraction scrolled towards the next page on every scroll
     * frame, e.g. (2, 0.5f) halfway between pages 2 and 3.
     */
    var pageScrollListener: ((Int, Float) -> Unit)? = null
    var listener: FlightsFragmentListener? = null
    /**
     * When true, a non-empty load that finds the pager hidden slides it into view instead of just
     * showing it.
     */
    var autoScroll = false
    private val progressIndicator: LottieAnimationView?
            by nullableFragmentViewLifecycle(R.id.flights_progress_indicator)
    private val viewPager: ClickThroughViewPager?
            by nullableFragmentViewLifecycle(R.id.flights_view_pager)
    private val viewBinding: FragmentFlightsBinding by fragmentBindingLifecycle(FragmentFlightsBinding::bind)
    private val summaryListener = SummaryListener()
    /**
     * After a pass is added, the flight is updated in place and loading is re-enabled before
     * selecting it, so selectFlight can still fetch the flight if the adapter lacks it.
     */
    private val bottomSheetListener = object : TripActionBottomSheetFragment.ResultListener {
        override fun onBoardingPassAdded(flight: UserFlight) {
            analyticsTracker.trackEvent(TripUpdatedEvent())
            adapter?.updateFlight(flight)
            loadEnabled = true
            flight.id?.let { selectFlight(it) }
        }
    }
    private val onSheetDismissed: () -> Unit = { loadEnabled = true }
    /**
     * Decides whether loadFlightsIfNeeded loads around one flight or from the first page; every
     * page change overwrites it.
     */
    private var selectedFlightId: String? = null
    private var selectedPosition: Int? = null
    private var adapter: FlightsPagerAdapter? = null
    /**
     * True from the creation of a PagerAnimationCallback until onFinished or HideLoadingAction
     * runs.
     */
    private var navigating = false
    private var pendingScroll = false
    /**
     * Prefetch starts when the selection is within this many pages of either end of the list.
     */
    private val preloadThreshold = 3
    private val bottomSheetTag = "add_flight_bottom_sheet"
    var loadEnabled = true

    inner class SummaryListener : FlightSummaryFragment.FlightSummaryCallbacks {
        // Set once trip details were opened; the next no-connection error is then treated as handled
        private var suppressed = false

        override fun onQrOpened() {
            loadEnabled = false
        }

        override fun onFlightSelected(userFlight: UserFlight) {
            // Flights missing a trip id or an id are ignored.
            val tripId = userFlight.tripId ?: return
            val flightId = userFlight.id ?: return
            analyticsContext.setSource(AnalyticsAction.HOME_ADD_PASS)
            // Loading is switched off before the sheet shows so a resume behind the sheet does not
            // reload; bottomSheetListener or onSheetDismissed switches it back on.
            TripActionBottomSheetFragment.newBoardingPassFragment(tripId, flightId)
                .also { loadEnabled = false }
                .show(childFragmentManager, bottomSheetTag)
        }

        override fun showTicket(userFlight: UserFlight, flightView: View, callback: FlightSummaryFragment.AnimatorHolder?) {
            val tripId = userFlight.tripId ?: return
            // Constructing PagerAnimationCallback here sets navigating at once, so loads and
            // prefetches wait until this trip request finishes.
            tripsService.bindTrip(
                tripId,
                this@FlightsFragment,
                TripLoadedCallback(userFlight, flightView, callback),
                SuppressedTripMatcher(),
                PagerAnimationCallback()
            )
        }

        override fun onTripArchived() {
            // Clearing the selection makes reload start from the first page rather than from the
            // archived flight.
            selectedFlightId = null
            reload()
        }

        inner class TripLoadedCallback(
            private val userFlight: UserFlight,
            private val flightView: View,
            private val callback: FlightSummaryFragment.AnimatorHolder?,
        ) : (Trip) -> Unit {
            override fun invoke(trip: Trip) {
                // The flag is set even if the activity is gone, so the next no-connection error is
                // still matched.
                suppressed = true
                val activity = activity ?: return
                callback?.cancel()
                TripDetailsActivity.start(activity, trip, userFlight.id, flightView)
            }
        }

        /**
         * Reads and resets the flag, so only the first error after trip details were opened can
         * match. Example: suppressed is true and a NoConnectionError arrives, giving true; the
         * next call gives false.
         */
        inner class SuppressedTripMatcher : (ApiError) -> Boolean {
            override fun invoke(it: ApiError): Boolean {
                val wasSuppressed = suppressed
                suppressed = false
                return it is ApiError.NoConnectionError && wasSuppressed
            }
        }
    }

    val flightCount: Int
        get() = adapter?.count ?: 0

    /**
     * Children restored after recreation pass through here as well, so they get their listeners
     * again without being created by this fragment.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)

        when (childFragment) {
            is FlightSummaryFragment -> childFragment.listener = summaryListener
            is TripActionBottomSheetFragment -> {
                childFragment.setResultListener(bottomSheetListener)
                childFragment.setDismissCallback(onSheetDismissed)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_flights, container, false)

    override fun onResume() {
        super.onResume()
        // Runs on every resume but stays a no-op while loading is disabled or a request is still
        // running.
        loadFlightsIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before trackScreen and any other use of the lateinit services.
        FlightsApplication.appComponent.inject(this)
        selectedFlightId = arguments?.getString(ARGUMENT_INITIAL_FLIGHT_ID)
        segmentAnalyticsTracker.trackScreen(ScreenName.FLIGHT_LIST)
        viewPager?.pageMargin = context?.resources?.getDimension(R.dimen.flights_view_pager_page_margin)?.toInt() ?: 0
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                pageScrollListener?.invoke(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })
        // Taps within 1000 ms of the previous accepted tap are ignored.
        viewBinding.demoButton.setThrottledClickListener(1000L) {
            listener?.onDemoRequested()
        }
    }

    private fun animatePagerIn() {
        viewPager?.apply {
            // Starts one container height below its place and fully transparent, then after 350 ms
            // slides up and fades in over 400 ms.
            translationY = viewBinding.container.height.toFloat()
            alpha = 0f
            animate()
                .translationY(0f)
                .setDuration(400)
                .setStartDelay(350)
                .alpha(1f)
                .start()
        }
    }

    private fun fetchFlightsById(flightId: String) {
        flightService.loadFlight(
            flightId,
            this,
            FlightsLoadCallback(),
            BodyLoadedPredicate(),
            PagerAnimationCallback(),
            HideLoadingAction()
        )
    }

    private fun onFlightsLoaded(flights: List<UserFlight>) {
        // Results that arrive after the fragment is detached are dropped.
        if (!isAdded) return
        // Each load builds a new adapter, so flights prepended or appended earlier are replaced by
        // this list.
        val flightsAdapter = FlightsPagerAdapter(flights, childFragmentManager)
        adapter = flightsAdapter
        viewPager?.adapter = flightsAdapter
        listener?.onSheetShown()
        if (flights.isEmpty()) {
            viewPager?.visibility = View.GONE
            viewBinding.demoContainer.visibility = View.VISIBLE
        } else {
            viewBinding.demoContainer.visibility = View.GONE
            // A null or unknown selected id falls back inside scrollToPosition.
            scrollToPosition(adapter?.positionOf(selectedFlightId))
            // The visibility check has to come before the pager is made visible on the next line,
            // or the animation would never run.
            if (autoScroll && viewPager?.visibility == View.GONE) {
                animatePagerIn()
            }
            viewPager?.visibility = View.VISIBLE
        }
    }

    fun reload() {
        // Forces loading back on, so a reload works even while a sheet had disabled it.
        loadEnabled = true
        loadFlightsIfNeeded()
    }

    private fun loadFlightsIfNeeded() {
        if (!loadEnabled || navigating) {
            return
        }
        val initialFlightId = selectedFlightId
        if (initialFlightId != null) {
            fetchFlightsById(initialFlightId)
        } else {
            flightService.loadFirstPage(
                this,
                FlightsLoadCallback(),
                BodyLoadedPredicate(),
                PagerAnimationCallback(),
                HideLoadingAction()
            )
        }
    }

    /**
     * With fetch set, the flight is always reloaded. Otherwise the pager scrolls to it if the
     * adapter holds it, and fetches it only while loading is enabled.
     */
    fun selectFlight(flightId: String, fetch: Boolean = false) {
        selectedFlightId = flightId

        if (fetch) {
            fetchFlightsById(flightId)
            return
        }

        adapter?.positionOf(flightId)?.run {
            scrollToPosition(this)
        } ?: run {
            if (loadEnabled) {
                fetchFlightsById(flightId)
            }
        }
    }

    // Without a position, falls back to the first upcoming flight, then to the last past one
    private fun scrollToPosition(position: Int?) {
        // If neither filter finds a match, or there is no adapter, find stays null and the pager
        // is left where it is.
        val find = position ?: adapter
            ?.firstPositionOf(UpcomingFlightFilter)
            ?: adapter?.lastPositionOf(PastFlightFilter)

        if (find != null) {
            val oldPosition = viewPager?.currentItem
            viewPager?.setCurrentItem(find)
            // ViewPager does not report onPageSelected when the item is unchanged, so the
            // selection and prefetch are run directly.
            if (oldPosition != null && find == oldPosition) {
                onPageChanged(find)
            }
        }
    }

    private fun onPageChanged(position: Int) {
        selectedPosition = position
        selectedFlightId = adapter?.flightIdAt(position)

        // While a request is running, the prefetch is deferred to
        // PagerAnimationCallback.onFinished.
        if (!navigating) {
            prefetchFlights()
        } else {
            pendingScroll = true
        }
    }

    // Loads the neighbouring page once the selection comes near either end of the list
    private fun prefetchFlights() {
        val position = selectedPosition
        val flightsAdapter = adapter
        if (flightsAdapter != null && position != null) {
            val count = flightsAdapter.count
            // The previous page wins when both ends qualify. With threshold 3 and 20 flights:
            // position 3 gives 2 < 3, so it loads the previous page; position 17 gives 20 > 19, so
            // it loads the next; position 16 gives 19 > 19, false, so nothing is loaded.
            if (position - 1 < preloadThreshold && flightService.hasPreviousPage()) {
                flightService.loadPreviousPage(
                    this,
                    {
                        if (it != null) {
                            adapter?.prependFlights(it)
                            // The layout request is posted so it runs after the adapter change has
                            // been handled, letting the pager re-lay out its pages.
                            viewPager?.post {
                                viewPager?.requestLayout()
                            }
                        }
                    },
                    BodyLoadedPredicate(),
                    PagerAnimationCallback(),
                    HideLoadingAction()
                )
            } else if (position + preloadThreshold > count - 1 && flightService.hasNextPage()) {
                flightService.loadNextPage(
                    this,
                    {
                        if (it != null) {
                            adapter?.appendFlights(it)
                        }
                    },
                    BodyLoadedPredicate(),
                    PagerAnimationCallback(),
                    HideLoadingAction()
                )
            }
        }
    }

    companion object {
        /**
         * A null id is stored as is, so onViewCreated reads null and loading starts from the first
         * page.
         */
        fun newInstance(initialFlightId: String?) = FlightsFragment().apply {
            this.arguments = Bundle().apply {
                putString(ARGUMENT_INITIAL_FLIGHT_ID, initialFlightId)
            }
        }

        private const val ARGUMENT_INITIAL_FLIGHT_ID =
            "io.norvotec.constant.ARGUMENT_INITIAL_FLIGHT_ID"
    }

    private object UpcomingFlightFilter : (UserFlight) -> Boolean {
        /**
         * A flight with no flight or status data counts as upcoming, never as past.
         */
        override fun invoke(userFlight: UserFlight) = userFlight.flight?.flightStatus?.pastFlight != true
    }

    private object PastFlightFilter : (UserFlight) -> Boolean {
        override fun invoke(userFlight: UserFlight) = userFlight.flight?.flightStatus?.pastFlight == true
    }

    private inner class BodyLoadedPredicate : (ApiError) -> Boolean {
        /**
         * Accepts every error.
         */
        override fun invoke(body: ApiError) = true
    }

    private inner class FlightsLoadCallback : FlightsCallback {
        /**
         * A null list leaves the current adapter and pager untouched.
         */
        override fun onFlightsLoaded(list: List<UserFlight>?) {
            if (list != null) {
                this@FlightsFragment.onFlightsLoaded(list)
            }
        }

        override fun onTotalFlightsLoaded(totalFlights: Int?) {
            analyticsTracker.trackEvent(HomeScreenOpenEvent(totalFlights))
        }
    }

    /**
     * Clears navigating only: unlike onFinished, it neither replays a pending prefetch nor hides
     * the progress indicator.
     */
    private inner class HideLoadingAction : () -> Unit {
        override fun invoke() {
            navigating = false
        }
    }

    private inner class PagerAnimationCallback : RequestObserver() {
        init {
            // Runs at construction, before the request is issued, so navigating is already true
            // when the load call returns.
            navigating = true
        }

        override fun onFinished() {
            navigating = false
            // The deferred prefetch runs at most once per finished request.
            if (pendingScroll) {
                pendingScroll = false
                prefetchFlights()
            }
            progressIndicator?.apply {
                visibility = View.INVISIBLE
                cancelAnimation()
            }
        }

        override fun onStarted() {
            progressIndicator?.apply {
                visibility = View.VISIBLE
                playAnimation()
            }
        }
    }
}

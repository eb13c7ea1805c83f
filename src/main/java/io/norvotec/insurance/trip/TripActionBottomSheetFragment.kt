/*
 * Shows a bottom-sheet menu for adding a trip, a flight or boarding passes, picking its options
 * and title from the action type passed in its arguments. Each option starts a flight search, a
 * camera scan or a file scan for a result, or opens the demo flight directly. Results come back
 * through onActivityResult, routed by request code; scans are passed to TripManager, and each
 * outcome reaches the ResultListener before the sheet dismisses itself. The listener and dismiss
 * callback are set by the host and cleared on detach.
 */
package io.norvotec.insurance.trip

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.calendarsync.CalendarPermissionGate
import app.calendarsync.CalendarSyncManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.gardanex.ApiError
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.analytics.events.AddButtonActionEvent
import app.analytics.events.AddButtonClickEvent
import app.analytics.events.AppFlowEvent
import app.ui.extensions.fragmentBindingLifecycle
import app.flights.TripManager
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.FragmentAddFlightMenuBinding
import io.norvotec.insurance.demoflight.DemoFlightActivity
import io.norvotec.insurance.flights.FindFlightActivity
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.net.model.TripUpdateResult
import app.scan.BoardingPass
import io.norvotec.insurance.scan.CameraScanActivity
import io.norvotec.insurance.scan.FileScanActivity
import javax.inject.Inject
import permissions.PermissionRequest
import permissions.requestPermissions
import app.analytics2.AnalyticsContext
import app.analytics2.AddButtonAction as AnalyticsEntryPoint

/**
 * The sheet holds no trip data of its own: it only launches screens or service calls and relays
 * their outcome to the host.
 */
class TripActionBottomSheetFragment : BottomSheetDialogFragment() {
    private val binding by fragmentBindingLifecycle(FragmentAddFlightMenuBinding::bind)

    private lateinit var preferences: SharedPreferences
    private var dismissCallback: (() -> Unit)? = null
    private var resultListener: ResultListener? = null
    /**
     * Holds the barcode strings from the most recent non-empty scan result; each new scan replaces
     * the list rather than appending to it.
     */
    private var barcodes = listOf<String>()
    /**
     * Overwritten from the arguments in readArguments; CREATE_TRIP stands only until then, or when
     * no action type was supplied.
     */
    private var actionType: ActionType = ActionType.CREATE_TRIP
    /**
     * Null unless the fragment was built by newBoardingPassFragment; only the ADD_BOARDING_PASS
     * path reads it.
     */
    private var userFlightId: String? = null
    private var tripId: String? = null

    @Inject
    lateinit var usersTripsService: TripManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var analyticsContext: AnalyticsContext

    @Inject
    lateinit var calendarMonitor: CalendarSyncManager

    /**
     * Set only when setupCalendarSync shows the calendar option, so it stays null for the other
     * action types and when sync can already run.
     */
    private var calendarSync: PermissionRequest? = null

    /**
     * Request codes: 3443 is the file scan, 4334 the camera scan, 5445 a flight search with no
     * trip, 5446 a flight search for tripId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any non-OK result, such as a cancelled scan or search, closes the whole sheet whatever
        // the request code.
        if (resultCode != Activity.RESULT_OK) {
            dismiss()
            return
        }

        when (requestCode) {
            // File scan and camera scan
            3443, 4334 -> {
                // A result without the barcode extra returns without dismissing, so the sheet
                // stays open.
                if (data == null || !data.hasExtra("io.norvotec.insurance.EXTRA_BOARDING_PASS_BARCODES")) return

                @Suppress("UNCHECKED_CAST")
                handleBoardingPassScans(data.getSerializableExtra("io.norvotec.insurance.EXTRA_BOARDING_PASS_BARCODES") as ArrayList<BoardingPass>)
            }

            // Flight search without a trip
            5445 -> {
                if (data == null || !data.hasExtra("io.norvotec.insurance.EXTRA_RESULT_CREATE_TRIP")) return
                // A flight search without a trip creates one, so its result takes the same path as
                // a trip created from scanned barcodes.
                handleCreateTripSuccess(data.getSerializableExtra("io.norvotec.insurance.EXTRA_RESULT_CREATE_TRIP") as TripUpdateResult)
            }

            // Flight search for an existing trip
            5446 -> {
                if (data == null || !data.hasExtra("io.norvotec.insurance.EXTRA_RESULT_TRIP")) return
                handleAddFlightSuccess(data.getSerializableExtra("io.norvotec.insurance.EXTRA_RESULT_TRIP") as Trip)
            }

            else -> {
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        preferences = context.getSharedPreferences("bottom-sheet-menu", Context.MODE_PRIVATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection runs here, before onViewCreated, where setupActionMenu first uses the tracker
        // and TripManager is later used.
        FlightsApplication.appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_add_flight_menu, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the references stops a detached sheet from calling into its old host; the host
        // must set them again after re-attaching.
        resultListener = null
        dismissCallback = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, including those made by the success and error handlers below.
        dismissCallback?.invoke()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results reach the calendar request only while calendarSync is non-null;
        // otherwise they are dropped here.
        calendarSync?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupActionMenu, which chooses the title and visible options from
        // actionType.
        readArguments()
        setupActionMenu()

        binding.tripActionFindFlight.onClick(this) {
            analyticsContext.setAddButtonAction(AnalyticsEntryPoint.FLIGHT_ID)
            analyticsTracker.trackBundleEvent(AddButtonActionEvent())
            // Only ADD_FLIGHT passes tripId, using 5446. CREATE_TRIP uses 5445 with no trip.
            // ADD_BOARDING_PASS hides this option.
            if (actionType == ActionType.ADD_FLIGHT) {
                FindFlightActivity.jumpTo(
                    5446,
                    this@TripActionBottomSheetFragment,
                    tripId
                )
            } else {
                FindFlightActivity.jumpTo(
                    5445,
                    this@TripActionBottomSheetFragment
                )
            }
        }
        binding.scanBarcode.onClick(this) {
            analyticsContext.setAddButtonAction(AnalyticsEntryPoint.SCAN)
            analyticsTracker.trackBundleEvent(AddButtonActionEvent())
            startActivityForResult(
                Intent(
                    context,
                    CameraScanActivity::class.java
                ),
                4334
            )
        }

        binding.scanFile.onClick(this) {
            analyticsContext.setAddButtonAction(AnalyticsEntryPoint.UPLOAD)
            analyticsTracker.trackBundleEvent(AddButtonActionEvent())
            startActivityForResult(Intent(context, FileScanActivity::class.java), 3443)
        }

        binding.tripActionDemoFlight.onClick(this) {
            // The demo flight opens without waiting for a result. If the fragment has no activity,
            // the tap does nothing and the sheet stays open.
            activity?.let {
                startActivity(android.content.Intent(it, DemoFlightActivity::class.java))
                dismiss()
            }
        }
    }

    private fun readArguments() {
        actionType =
            arguments?.getSerializable(ARG_ACTION_TYPE) as ActionType? ?: ActionType.CREATE_TRIP
        tripId = arguments?.getString(ARG_TRIP_ID)
        userFlightId = arguments?.getString(ARG_USER_FLIGHT_ID)
    }

    private fun setupActionMenu() {
        // Logs the menu opening each time the view is created, before the options are set up.
        analyticsTracker.trackBundleEvent(AddButtonClickEvent())

        when (actionType) {
            // Only CREATE_TRIP sets up the demo flight and calendar sync options; the other
            // branches leave those views as the layout declares them.
            ActionType.CREATE_TRIP -> {
                with(binding) {
                    manualTitle.text = getString(R.string.trip_action_menu_title_add_or_create_manual)
                    tripActionFindFlight.visibility = View.VISIBLE
                    tripActionDemoFlight.visibility = View.VISIBLE
                    setupCalendarSync()
                }
            }

            ActionType.ADD_FLIGHT -> {
                with(binding) {
                    manualTitle.text = getString(R.string.trip_action_menu_title_add_flight)
                    tripActionFindFlight.visibility = View.VISIBLE
                }
            }

            ActionType.ADD_BOARDING_PASS -> {
                with(binding) {
                    manualTitle.text = getString(R.string.trip_action_menu_title_add_pass)
                    // A boarding pass is added only by scanning, so the flight search option is
                    // hidden.
                    tripActionFindFlight.visibility = View.GONE
                }
            }
        }
    }

    private fun setupCalendarSync() {
        // Display Calendar Sync option only if not already authorized.
        if (!calendarMonitor.canRun()) {
            binding.tripActionEnabledCalendarSync.visibility = View.VISIBLE
            binding.automaticTitle.visibility = View.VISIBLE

            // requestPermissions ties the gate to this fragment; the result comes back through
            // onRequestPermissionsResult, which forwards it here.
            calendarSync = requestPermissions(object : CalendarPermissionGate(this) {
                // After a grant, sync starts and the sheet closes; a denial leaves the sheet open
                // so another option can be picked.
                override fun onGranted() {
                    // Start synchronization immediately upon obtaining the calendar permissions.
                    calendarMonitor.start()
                    dismiss()
                }

                override fun onDenied(permission: String, permanently: Boolean) {
                    // Do nothing
                }

            })

            // Request calendar permission when clicked
            binding.tripActionEnabledCalendarSync.onClick(this) {
                calendarSync?.request()
            }
        } else {
            // Hide Calendar Sync option if already authorized.
            binding.tripActionEnabledCalendarSync.visibility = View.GONE
            binding.automaticTitle.visibility = View.GONE
        }
    }

    private fun handleBoardingPassScans(boardingPasses: ArrayList<BoardingPass>) {
        // An empty scan result is ignored without a service call or dismissal, so the sheet stays
        // open.
        if (boardingPasses.isEmpty()) return
        barcodes = boardingPasses.map { it.boardingPass }

        when (actionType) {
            ActionType.CREATE_TRIP -> {
                usersTripsService.createTrip(
                    boardingPassBarcodes = barcodes,
                    lifecycleOwner = this,
                    fragmentManager = childFragmentManager,
                    onSuccess = ::handleCreateTripSuccess,
                    onFailure = ::handleError
                )
            }

            ActionType.ADD_FLIGHT -> {
                // A missing tripId is reported through handleError, which dismisses the sheet just
                // as a failed request would.
                val id = tripId ?: run {
                    handleError(ApiError.RequestError(IllegalArgumentException("Can't add flight without userTrip id")))
                    return
                }
                usersTripsService.addFlight(
                    trip = id,
                    boardingPassBarcodes = barcodes,
                    lifecycleOwner = this,
                    fragmentManager = childFragmentManager,
                    onSuccess = ::handleAddFlightSuccess,
                    onFailure = ::handleError
                )
            }

            ActionType.ADD_BOARDING_PASS -> {
                val id = tripId
                val userFlight = userFlightId
                // Both ids are required; with either one null, no request is made and the error
                // goes to the listener.
                if (id == null || userFlight == null) {
                    handleError(ApiError.RequestError(IllegalArgumentException("Can't add boarding pass without userTrip id and flight id")))
                    return
                }
                usersTripsService.addBoardingPasses(
                    tripId = id,
                    userFlight = userFlight,
                    boardingPassBarcodes = barcodes,
                    lifecycleOwner = this,
                    fragmentManager = childFragmentManager,
                    onSuccess = ::handleAddBoardingPassSuccess,
                    onFailure = ::handleError
                )
            }
        }
    }

    private fun handleAddFlightSuccess(trip: Trip) {
        resultListener?.onTripAdded(trip)
        // Both flight adds and boarding-pass adds log TRIP_UPDATED; trip creation logs no flow
        // event here.
        analyticsTracker.trackEvent(AppFlowEvent.TRIP_UPDATED)
        dismiss()
    }

    private fun handleCreateTripSuccess(result: TripUpdateResult) {
        val userTrip = result.userTrip
        // Only an explicit true counts as existing. For example, a null userTrip or existing ==
        // null goes to onTripUpdated with the whole result.
        if (userTrip != null && userTrip.existing == true) {
            // The trip already existed.
            resultListener?.onTripCreated(userTrip)
        } else {
            // A new trip was created.
            resultListener?.onTripUpdated(result)
        }
        dismiss()
    }

    private fun handleAddBoardingPassSuccess(flight: UserFlight) {
        resultListener?.onBoardingPassAdded(flight)
        analyticsTracker.trackEvent(AppFlowEvent.TRIP_UPDATED)
        dismiss()
    }

    private fun handleError(error: ApiError): Boolean {
        // Dismisses before informing the listener. The return value is the listener's answer, or
        // false when no listener is set.
        dismiss()
        return resultListener?.onError(error) ?: false
    }

    /**
     * Kept until onDetach clears it; passing null removes the callback.
     */
    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    /**
     * Has to be set before a result arrives, because outcomes are delivered only to the listener
     * present at that moment.
     */
    fun setResultListener(listener: ResultListener?) {
        resultListener = listener
    }

    enum class ActionType {
        CREATE_TRIP, ADD_FLIGHT, ADD_BOARDING_PASS
    }

    /**
     * The builders are the intended entry points, since every setting comes from the argument
     * bundle that readArguments reads in onViewCreated.
     */
    companion object FACTORY {
        private const val ARG_ACTION_TYPE = "io.norvotec.insurance.constant.ARG_ACTION_TYPE"
        private const val ARG_USER_FLIGHT_ID = "io.norvotec.insurance.constant.ARG_USER_FLIGHT_ID"
        private const val ARG_TRIP_ID = "io.norvotec.insurance.constant.ARG_TRIP_ID"

        /**
         * ADD_BOARDING_PASS needs both ids; without either one, handleBoardingPassScans reports an
         * error instead of calling the service.
         */
        fun newBoardingPassFragment(
            tripId: String,
            userFlightId: String
        ): TripActionBottomSheetFragment =
            createInstance(ActionType.ADD_BOARDING_PASS, tripId, userFlightId)

        fun newAddFlightFragment(tripId: String): TripActionBottomSheetFragment = createInstance(ActionType.ADD_FLIGHT, tripId)

        fun newCreateTripFragment(): TripActionBottomSheetFragment = createInstance(ActionType.CREATE_TRIP)

        /**
         * Ids left out are stored as null strings, and readArguments reads them back as null.
         */
        private fun createInstance(
            actionType: ActionType,
            tripId: String? = null,
            userFlightId: String? = null
        ): TripActionBottomSheetFragment {
            val result = TripActionBottomSheetFragment()
            val args = Bundle()
            args.putSerializable(ARG_ACTION_TYPE, actionType)
            args.putString(ARG_TRIP_ID, tripId)
            args.putString(ARG_USER_FLIGHT_ID, userFlightId)
            result.arguments = args
            return result
        }
    }

    /**
     * Every method has an empty default, so hosts override only the outcomes they care about; each
     * is called after the matching service or search result.
     */
    interface ResultListener {
        /**
         * Called when an error has been returned; the bottom sheet has already been dismissed.
         * @return whether the error has been handled.
         */
        open fun onError(error: ApiError): Boolean = false

        /**
         * Called when the creation of a trip returned an already existing trip.
         */
        open fun onTripCreated(trip: Trip) {}

        /**
         * Called with the result of a trip creation when the trip did not exist yet.
         */
        open fun onTripUpdated(tripUpdateResult: TripUpdateResult) {}

        /**
         * Called when a flight has been added to a trip.
         */
        open fun onTripAdded(trip: Trip) {}

        /**
         * Called when a boarding pass has successfully been added to a trip.
         */
        open fun onBoardingPassAdded(flight: UserFlight) {}
    }
}

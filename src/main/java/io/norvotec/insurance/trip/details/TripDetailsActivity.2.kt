/*
 * Shows and edits one trip's details: the itinerary, the coverage state, premium and referral
 * cards, and boarding passes. The trip comes either from a launch or saved bundle or from a
 * trip-creation result. Slider, currency and protection choices are held in fields.
 * updateEditState compares those fields with the loaded trip to move editState between unchanged
 * and changed, and editState's setter then redraws the save buttons. onCreate has to read the
 * bundle before anything touches the lateinit trip. After a trip is created, merge dialogs for
 * neighbouring layover trips run before the disabled-service explanation. Saving is done through
 * the trip manager. The companion helpers write the same extra keys that readBundle reads.
 */
package io.norvotec.insurance.trip.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.RectEvaluator
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import net.gardanex.ApiError
import app.analytics2.AnalyticsContext
import app.analytics2.TripAddSource as ContextAction
import app.analytics2.TripCreateFlow as SourceScreen
import notification.BaseNotificationActivity
import infomessage.showBonusWin
import infomessage.showReferralBonus
import com.airbnb.lottie.LottieAnimationView
import com.dorvator.sdk.widget.swiperefresh.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setOnLifecycleClickListener
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setThrottledClickListener
import app.config.FeatureConfig
import app.binding.ActivityTripDetailsBinding
import app.scan.BoardingPass
import app.analytics.events.AppFlowEvent as AppEvent
import app.analytics.events.CoverageChangedEvent
import app.analytics.events.PermissionState
import app.analytics.events.ScreenName
import app.analytics.events.ServiceOffOpenedEvent
import app.analytics.events.TermsAcceptedEvent
import app.analytics.events.TripArchiveOpenedEvent
import app.analytics.events.TripCreatedEvent
import app.analytics.events.TripCurrencyChangedEvent
import app.analytics.events.TripUpdatedEvent
import app.analytics.events.trackScreen
import app.ui.extensions.colorOf
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.message.CompensationServiceInfoActivity
import io.norvotec.insurance.message.InfoMessageActivity
import io.norvotec.insurance.message.WinMessageActivity
import io.norvotec.insurance.message.dialog.NorvotecMessageDialog
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.FlightSummary
import io.norvotec.insurance.model.ProtectionEligibility
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.ProtectionStatusDisable
import io.norvotec.insurance.model.TimeStatus
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.TripStatus
import io.norvotec.insurance.model.User
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.model.getTotalReferralBonus
import io.norvotec.insurance.model.sumBonusesAmount
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.qrcode.QrCodeActivity
import io.norvotec.insurance.tac.TermsAndConditionsActivity
import io.norvotec.insurance.trip.TripActionBottomSheetFragment
import io.norvotec.insurance.view.NorvotecDialog
import io.norvotec.insurance.view.InfoPopupWindow
import ui.itinerary.ItineraryAdapter
import app.logging.Logger
import app.dialog.MessageContent
import app.net.ApiClient
import app.net.RequestObserver as RequestCompletionListener
import notifications.NotificationService
import app.flights.TripManager
import app.flights.UserRepository
import selbevex.FlightsSettings
import app.toast.ToastDuration as ToastLength
import app.toast.showToast
import app.util.CurrencyFormatter
import errors.ErrorMessageMapper as ErrorMapper
import util.addOnPositionChangedListener
import util.applySizeSpan as replaceMinutes
import util.applyBoldSpan as replaceText
import util.replaceTextWithUnit
import java.math.BigDecimal
import javax.inject.Inject

/**
 * Implements PopupMenu.OnMenuItemClickListener so that showOverflowMenu can pass this activity as
 * the listener, which routes every overflow item to onMenuItemClick.
 */
class TripDetailsActivity : BaseNotificationActivity(), PopupMenu.OnMenuItemClickListener {

    /**
     * Set in readBundle and replaced after a merge, a pull-to-refresh reload or a trip created
     * from the bottom sheet. It is the server-side baseline that updateEditState compares the
     * local selections against.
     */
    private lateinit var trip: Trip
    /**
     * The flight currently centred in the itinerary. It drives the boarding pass buttons, and its
     * id is written to the saved state so the same flight is selected again after recreation.
     */
    private var selectedFlight: FlightSummary? = null
    /**
     * Non-null only when the screen came from trip creation, or was restored with a create result.
     * It decides the CREATE_TRIP start state, the merge dialogs and the reminder payload.
     * onMergeCompleted clears it once a merge returns a trip.
     */
    private var createResult: TripUpdateResult? = null
    /**
     * One-shot flag: finish() clears it before starting the close animation, so the animator's own
     * finish() call at the end goes straight to super.finish().
     */
    private var shouldFinishWithTransition: Boolean = false
    /**
     * Target rectangle for the closing clip animation, taken from the launching view in start().
     * When it is null, animateClose shrinks the layout by a tenth on each side instead.
     */
    private var transitionRect: Rect? = null
    private var itineraryAdapter: ItineraryAdapter? = null

    /**
     * Current slider values; both are null while protection is off. updateEditState compares only
     * the minutes, so an amount change alone never marks the trip as changed.
     */
    private var selectedCoverageMinutes: Int? = null
    private var selectedCoverageAmount: BigDecimal? = null
    /**
     * Once true, updateEditState treats an edited trip as changed whatever the other selections
     * are. It also allows the disabled-service explanation to show outside CREATE_TRIP.
     */
    private var mergeCompleted = false

    /**
     * The setter runs updateEditState on every assignment, even when the same currency is set
     * again. Any assignment therefore also refreshes the action buttons.
     */
    private var selectedCurrency: Currency? = null
        set(value) {
            field = value
            updateEditState()
        }

    private var user: User? = null

    /**
     * The boarding-pass sheet and the add-flight sheet share this tag. onAttachFragment tells them
     * apart by fragment type, not by tag.
     */
    private val addFlightTag = "add_flight_bottom_sheet"

    /**
     * A named function object handed to viewBindingLifecycle. It inflates the activity's view
     * binding from the given inflater.
     */
    private object InflateBindingFunction : (LayoutInflater) -> ActivityTripDetailsBinding {
        override fun invoke(p1: LayoutInflater) = ActivityTripDetailsBinding.inflate(p1)
    }

    /**
     * Ties the Lottie view to the refresh lifecycle: played when a refresh starts, stopped when it
     * finishes.
     */
    private class RefreshAnimationListener(private val view: LottieAnimationView): SwipeRefreshLayout.RefreshListener {
        override fun onRefreshStarted() {
            view.playAnimation()
        }

        override fun onRefreshFinished() {
            view.cancelAnimation()
        }
    }

    /**
     * Delegated binding set as the content view in onCreate. Every view access in this class goes
     * through it.
     */
    private val binding by viewBindingLifecycle(InflateBindingFunction)
    /**
     * The setter only acts on a real change, so assigning the current state again does not redraw
     * the buttons.
     */
    private var editState: EditState = EditState.EDIT_TRIP_UNCHANGED
        set(value) {
            if (field != value) {
                field = value
                updateActionButtons()
            }
        }

    /**
     * Computed in onUserLoaded from the user and the trip's boarding-pass names. Besides choosing
     * button labels, it is passed to saveTrip as the one-click agreement flag.
     */
    private var oneClickEligible = false
        set(value) {
            if (field != value) {
                field = value
                updateActionButtons()
            }
        }
    /**
     * The screen-local protection choice, kept apart from trip.protectionStatus, which is what the
     * server holds. It stays UNSET until updateProtectionFromEligibility first sets it, and every
     * assignment re-runs updateEditState.
     */
    private var protectionStatus = ProtectionStatus.UNSET
        set(value) {
            field = value
            updateEditState()
        }

    /**
     * The injected services below are filled by the appComponent inject call at the start of
     * onCreate. No member may use them before that call.
     */
    @Inject
    lateinit var appSettings: FlightsSettings

    @Inject
    lateinit var defaultHttpClient: ApiClient

    @Inject
    lateinit var tripService: TripManager

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var analyticsContext: AnalyticsContext

    @Inject
    lateinit var localNotificationManager: NotificationService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come before setupSwipeRefresh and readBundle, because usersService and
        // the other injected fields are used later in this method.
        FlightsApplication.appComponent.inject(this)

        setContentBinding(binding)

        setupSwipeRefresh()

        // Saved state takes precedence over the launch intent. onSaveInstanceState writes the same
        // keys the intent uses, so one reader serves both sources.
        readBundle(savedInstanceState ?: intent?.extras)

        analyticsTracker.trackEvent(AppEvent.TRIP_OPENED)
        // This also fires again after recreation while the saved state is still CREATE_TRIP,
        // because readBundle restores editState from the bundle.
        if (editState == EditState.CREATE_TRIP) {
            analyticsContext.setTripCreateFlow(SourceScreen.TRIP_DETAILS)
            analyticsTracker.trackBundleEvent(TripCreatedEvent())
        }

        setupListenersAndRefresh()
        // Merge dialogs come first. The explanation callback runs only when there is no layover or
        // the user declines a merge. A successful merge takes its own path through
        // onMergeCompleted instead.
        showCoverageUnavailableLayoutAfterSetup { showDisabledServiceExplanationIfNeeded() }
        // The cached user is applied at once, so oneClickEligible and the user's default currency
        // are in place before setupClickListeners draws the coverage section. The loadUser
        // callback below then re-applies fresher data.
        onUserLoaded(usersService.getUser())
        setupClickListeners()

        usersService.loadUser(this, { user -> onUserLoaded(user) })

        // Lets the layout draw under the status bar. applyTopInset then pads the top by the status
        // bar inset so content is not covered.
        binding.detailsLayout.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        binding.detailsLayout.setOnApplyWindowInsetsListener(::applyTopInset)
        setupMenuButton()
    }

    /**
     * With a transition flag, the first call animates and the animator's end listener calls
     * finish() again. Since the flag is already false by then, that second call really finishes
     * the activity.
     */
    override fun finish() {
        if (shouldFinishWithTransition) {
            shouldFinishWithTransition = false
            animateClose()
        } else {
            super.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 8765: result of the terms and conditions screen
        if (requestCode == 8765 && resultCode == Activity.RESULT_OK) {
            // The result carries the current trip and local protection status, so the caller can
            // refresh before this screen closes.
            returnTripResult()
            finish()
        }
    }

    /**
     * Listeners are lambdas that do not survive recreation. Hooking them as fragments attach also
     * covers sheets and dialogs that the fragment manager restores on its own.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is TripActionBottomSheetFragment) {
            fragment.setResultListener(object : TripActionBottomSheetFragment.ResultListener {
                override fun onBoardingPassAdded(flight: UserFlight) {
                    // Marks the trip as changed so edit-mode save buttons can appear. The
                    // summary's hasBoardingPass is then patched in place, so the button updates
                    // without reloading the trip.
                    setMergeCompleted(true)
                    flight.id?.let { flightId ->
                        analyticsTracker.trackBundleEvent(TripUpdatedEvent())
                        trip.userFlights?.firstOrNull { it.id == flightId }?.let { summary ->
                            summary.hasBoardingPass = flight.boardingPass != null
                        }
                        updateBoardingPassButton()
                    }
                }

                // The trip returned by the sheet replaces the current one. setupClickListeners
                // then rebuilds the itinerary, the coverage layout and the boarding pass button
                // from it.
                override fun onTripCreated(trip: Trip) {
                    setMergeCompleted(true)
                    this@TripDetailsActivity.trip = trip
                    analyticsTracker.trackBundleEvent(TripUpdatedEvent())
                    setupClickListeners()
                }
            })
        } else if (fragment is NorvotecDialog) {
            // Matches the tag showDisableServiceWarning uses, so only that confirmation dialog
            // gets these actions.
            if (fragment.tag == "io.norvotec.constant.DIALOG_TAG_DISABLE_COMPENSATION") {
                fragment.setPositiveAction {
                    // ALLOWED only flips the local choice; the server is updated later, when
                    // saveTrip sees DISABLED. REQUEST sends a disable request right away and shows
                    // the sent dialog when it succeeds.
                    when (trip.protectionStatusDisable) {
                        ProtectionStatusDisable.ALLOWED -> {
                            analyticsTracker.trackEvent(AppEvent.SERVICE_OFF_SUCCESS)
                            setProtectionEnabled(false)
                        }
                        ProtectionStatusDisable.REQUEST -> {
                            tripService.disableTripProtection(trip.id, null, null, null, ProtectionStatus.DISABLED, this, { showDisableRequestSentDialog() }, { false })
                        }
                        else -> Unit
                    }
                }
                fragment.setNegativeAction {
                    analyticsTracker.trackEvent(AppEvent.SERVICE_OFF_CANCEL)
                }
            }
        }
    }

    override fun onBackPressed() {
        // In every create state, including saved and deleted, a reachable network makes back ask
        // whether to delete the new trip. Offline or when editing, the current trip is returned
        // instead.
        if (editState.isCreate && defaultHttpClient.isNetworkAvailable()) {
            AlertDialog.Builder(this).setTitle(R.string.delete_trip_dialog_title)
                .setMessage(R.string.delete_trip_dialog_message)
                .setPositiveButton(R.string.yes, ::onDeleteConfirmed)
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(::onDeleteDismissed)
                .show()
        } else {
            // When this screen is the task root, MainActivity is started first so that leaving
            // does not close the app's task.
            if (isTaskRoot) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            returnTripResult()
            finish()
        }
    }

    private fun onDeleteConfirmed(di: DialogInterface, i: Int) {
        deleteTrip()
    }

    /**
     * Runs on every dismissal, including after the positive button, and makes the back button
     * clickable again.
     */
    private fun onDeleteDismissed(di: DialogInterface) {
        binding.backButton.isClickable = true
    }

    /**
     * Called before each save attempt and again on success, so the caller gets a result even when
     * saving fails. The latest call wins, because setResult replaces the earlier intent.
     */
    private fun returnTripResult() {
        val intent = Intent().apply {
            putExtra("io.norvotec.insurance.EXTRA_RESULT_TRIP", trip)
            putExtra("io.norvotec.insurance.EXTRA_PROTECTION_STATUS", protectionStatus)
        }
        setResult(RESULT_OK, intent)
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.TRIP_DETAILS)
    }

    /**
     * Only one trip source is written: the create result while one exists, otherwise the trip.
     * readBundle rebuilds trip from createResult.userTrip. Local slider and currency choices are
     * not saved; they are derived again from the trip.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        createResult?.let {
            outState.putSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_CREATE_TRIP", it)
        } ?: run {
            outState.putSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP", trip)
        }
        outState.putSerializable("io.norvotec.insurance.constant.SAVED_STATE_KEY_DETAILS_STATE", editState)
        val currentFlight = selectedFlight
        if (currentFlight != null) {
            currentFlight.id?.let {
                // Written with putSerializable but read back with getString in readBundle. A
                // String value is returned either way.
                outState.putSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_CURRENT_FLIGHT_ID", it)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop: the reminder scheduled when the screen is hidden is cancelled
        // whenever it becomes visible again.
        cancelTripNotifications()
    }

    override fun onStop() {
        super.onStop()
        scheduleCreateTripReminder()
    }

    /**
     * Pads only the top, and returns the insets unconsumed so child views still receive them.
     */
    private fun applyTopInset(view: View, insets: WindowInsets): WindowInsets {
        view.updatePadding(top = insets.systemWindowInsetTop)
        return insets
    }

    /**
     * Create mode shows buttons according to the local protection choice. Edit mode hides the
     * agreement button and picks the label in this order: trip already protected, then one-click
     * eligible, then plain enable.
     */
    private fun updateActionButtons() {
        when {
            editState.isCreate -> {
                // The one-click label is set only when the user is eligible and protection is
                // chosen. Other cases keep whatever label the button already has.
                if (oneClickEligible && protectionStatus == ProtectionStatus.ENABLED) {
                    binding.saveWithProtectionButton.setText(R.string.button_one_click_agreement)
                }
                updateActionButtonVisibility()
            }
            editState.isEdit -> {
                // Edit actions only show for an eligible, scheduled trip with unsaved changes
                binding.viewAgreementButton.visibility = View.GONE
                if (protectionStatus == ProtectionStatus.ENABLED) {
                    binding.saveWithProtectionButton.setText(
                        when {
                            trip.protectionStatus == ProtectionStatus.ENABLED -> {
                                R.string.button_update_payout
                            }
                            oneClickEligible -> {
                                R.string.button_one_click_agreement
                            }
                            else -> {
                                R.string.button_enable_coverage
                            }
                        }
                    )
                }
                // Edit-mode save buttons appear only for an eligible, scheduled trip whose
                // selections differ from the server; every other case hides both.
                if (trip.protectionEligibility == ProtectionEligibility.ELIGIBLE && editState == EditState.EDIT_TRIP_CHANGED && trip.tripStatus == TripStatus.SCHEDULED) {
                    updateActionButtonVisibility()
                } else {
                    binding.saveWithProtectionButton.visibility = View.GONE
                    binding.saveNoProtectionButton.visibility = View.GONE
                }
            }
            else -> Unit
        }
    }

    private fun saveTrip(oneClickAgreement: Boolean) {
        // Leaving CREATE_TRIP first means a later onStop will not schedule the reminder, even if
        // the request below fails.
        if (editState == EditState.CREATE_TRIP) {
            editState = EditState.CREATE_TRIP_SAVED
        }
        // Trips that are not scheduled skip all server calls and simply finish.
        if (trip.tripStatus == TripStatus.SCHEDULED) {
            when (protectionStatus) {
                ProtectionStatus.ENABLED -> {
                    val coverageMinutes = selectedCoverageMinutes
                    val coverageAmount = selectedCoverageAmount
                    // If either slider value is null, nothing is sent, the when ends and the
                    // method finishes at the bottom.
                    if (coverageAmount != null && coverageMinutes != null) {
                        // Example: the trip stores 120 minutes, 50 EUR and EUR, and the user
                        // leaves all three unchanged. The screen just closes with no request.
                        if (coverageAmount == trip.coverageReward && coverageMinutes == trip.coverageMinutes && selectedCurrency == trip.coverageCurrency) {
                            finish()
                            return
                        }
                        // The route depends on the agreement state. Accepted terms allow a plain
                        // update. One-click eligibility sends the agreement together with the
                        // user's name and email. Otherwise the terms screen opens and
                        // onActivityResult finishes on RESULT_OK.
                        if (trip.tcAccepted == true) {
                            tripService.updateTripCoverage(
                                tripId = trip.id,
                                minutes = coverageMinutes,
                                amount = coverageAmount,
                                currency = selectedCurrency,
                                protectionStatus = ProtectionStatus.ENABLED,
                                applicationContext = this,
                                onSuccess = {
                                    analyticsTracker.trackBundleEvent(CoverageChangedEvent(selectedCurrency))
                                    returnTripResult()
                                    finish()
                                },
                                onError = { false }
                            )
                        } else if (oneClickAgreement) {
                            tripService.updateTripCoverage(
                                tripId = trip.id,
                                minutes = coverageMinutes,
                                amount = coverageAmount,
                                currency = selectedCurrency,
                                protectionStatus = ProtectionStatus.ENABLED,
                                agreeWithTerms = true,
                                email = user?.email,
                                firstName = user?.firstName,
                                lastName = user?.lastName,
                                applicationContext = this,
                                onSuccess = {
                                    analyticsTracker.trackBundleEvent(TermsAcceptedEvent(selectedCurrency, true))
                                    analyticsTracker.trackBundleEvent(CoverageChangedEvent(selectedCurrency))
                                    returnTripResult()
                                    finish()
                                },
                                onError = { false }
                            )
                        } else {
                            // The terms screen opens only when a currency is selected. Without
                            // one, the return below still keeps this screen open.
                            selectedCurrency?.let {
                                TermsAndConditionsActivity.startWithTrip(
                                    this,
                                    8765,
                                    trip.id,
                                    coverageMinutes,
                                    coverageAmount,
                                    it,
                                    trip.boardingPassFirstName,
                                    trip.boardingPassLastName,
                                    trip.userFlights?.last()?.toAirport?.airportCity
                                )
                            }
                        }
                        // Returning here keeps the screen open until the asynchronous success
                        // callback or the terms result finishes it.
                        return
                    }
                }
                ProtectionStatus.DISABLED -> {
                    // Only a trip that is not already disabled on the server gets a request. An
                    // unchanged disabled trip falls through to finish.
                    if (trip.protectionStatus != ProtectionStatus.DISABLED) {
                        tripService.updateTripCoverage(
                            tripId = trip.id,
                            minutes = null,
                            amount = null,
                            currency = null,
                            protectionStatus = ProtectionStatus.DISABLED,
                            applicationContext = this,
                            onSuccess = {
                                analyticsTracker.trackEvent(AppEvent.COVERAGE_DISABLED)
                                finish()
                            },
                            onError = { false }
                        )
                        return
                    }
                }
                ProtectionStatus.UNSET -> Unit
            }
        }
        finish()
    }

    /**
     * Animates the layout's clipBounds from its full drawing rectangle down to the launching
     * view's rectangle, or to an inset rectangle when none was passed.
     */
    private fun animateClose() {
        val fromRect = Rect().also {
            binding.detailsLayout.getDrawingRect(it)
        }
        val toRect = transitionRect ?: Rect().also {
            binding.detailsLayout.getDrawingRect(it)
            // Example: a 1080 by 1920 layout is inset by 108 and 192 on each side, which leaves an
            // 864 by 1536 rectangle in the middle.
            val paddingHorizontal: Int = it.width() / 10
            val paddingVertical: Int = it.height() / 10
            it.inset(paddingHorizontal, paddingVertical)
        }
        val animator = ObjectAnimator.ofObject(binding.detailsLayout, "clipBounds", RectEvaluator(),
            fromRect, toRect).apply {
            interpolator = FastOutLinearInInterpolator()
            setDuration(250L)
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The content has already been clipped away, so the default window exit animation
                // is turned off with zero resources.
                finish()
                overridePendingTransition(0, 0)
            }
        })
        animator.start()
    }

    private fun scheduleCreateTripReminder() {
        // Runs on every onStop, but only schedules for a trip that is still in CREATE_TRIP and has
        // no protection decision on the server. Saving or deleting moves editState away from
        // CREATE_TRIP first.
        if (editState == EditState.CREATE_TRIP && trip.protectionStatus == ProtectionStatus.UNSET) {
            createResult?.let { tripCreatedData ->
                // Remind after five minutes
                localNotificationManager.schedule(tripCreatedData, usersService.getUser()?.firstName, 300000L)
            }
        }
    }

    private fun cancelTripNotifications() {
        localNotificationManager.cancel(trip)
    }

    private fun archiveTrip() {
        // On success the caller gets RESULT_CANCELED. When the base class reports an active
        // notification, the whole task is removed rather than just this activity.
        tripService.archiveTrip(trip.id, this, {
            analyticsTracker.trackEvent(AppEvent.TRIP_ARCHIVE_SUCCESS)
            setResult(RESULT_CANCELED)
            if (!hasActiveNotification()) {
                finish()
            } else {
                finishAndRemoveTask()
            }
        })
    }

    /**
     * Enabling only swaps the layout. Disabling also clears the currency, and the disabled layout
     * clears minutes and amount. Both paths refresh the referral card, because its visibility
     * depends on protectionStatus.
     */
    private fun setProtectionEnabled(enabled: Boolean) {
        if (enabled) {
            protectionStatus = ProtectionStatus.ENABLED
            showCoverageEnabledLayout()
        } else {
            protectionStatus = ProtectionStatus.DISABLED
            selectedCurrency = null
            showCoverageDisabledLayout()
        }
        updateReferralCard()
    }

    private fun showMergeDestinationDialog(onDenied: (() -> Unit)?) {
        // Uses the arrival city of the created trip's last flight, or a default string when any
        // part of that chain is null.
        val destAirportCity =
            createResult?.userTrip?.userFlights?.last()?.toAirport?.airportCity
                ?: getString(R.string.destination_airport_default)

        val message = getString(R.string.merge_dialog_dest_layover_message).format(destAirportCity)
        analyticsTracker.trackEvent(AppEvent.MERGE_ASKED)
        // The dialog is not cancelable, so the user must choose. Merging continues in
        // onMergeCompleted, while declining records the denial and runs onDenied.
        AlertDialog.Builder(this)
            .setTitle(R.string.merge_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.merge_dialog_connection) { _, _ -> onMergeConnectionClicked() }
            .setNegativeButton(R.string.merge_dialog_destination) { _, _ -> onMergeDestinationDenied(onDenied) }
            .show()
    }

    private fun showMergeOriginDialog(onDenied: (() -> Unit)?) {
        // Mirrors the destination dialog, using the departure city of the created trip's first
        // flight.
        val originAirportCity =
            createResult?.userTrip?.userFlights?.first()?.fromAirport?.airportCity
                ?: getString(R.string.origin_airport_default)

        val message = getString(R.string.merge_dialog_origin_layover_message).format(originAirportCity)
        analyticsTracker.trackEvent(AppEvent.MERGE_ASKED)
        AlertDialog.Builder(this)
            .setTitle(R.string.merge_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.merge_dialog_connection) { _, _ -> onMergeOriginConnectionClicked() }
            .setNegativeButton(R.string.merge_dialog_origin) { _, _ -> onMergeOriginDenied(onDenied) }
            .show()
    }

    private fun onMergeConnectionClicked() {
        mergeWithAfterLayover()
    }

    private fun onMergeOriginConnectionClicked() {
        mergeWithPreviousLayover()
    }

    private fun onMergeDestinationDenied(onDenied: (() -> Unit)?) {
        analyticsTracker.trackEvent(AppEvent.MERGE_DENIED)
        onDenied?.invoke()
    }

    /**
     * When a following layover also exists, declining the previous one offers the next one.
     * onDenied is passed along so it runs once, at the end of the chain.
     */
    private fun onMergeOriginDenied(onDenied: (() -> Unit)?) {
        analyticsTracker.trackEvent(AppEvent.MERGE_DENIED)
        if (createResult?.afterLayover != null) {
            showMergeDestinationDialog(onDenied)
        } else {
            onDenied?.invoke()
        }
    }

    /**
     * The positive button deletes a trip that is still in a create state. An existing trip is
     * archived only when canBeArchived is exactly true; false or null shows the not-eligible
     * dialog.
     */
    private fun showArchiveDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.trip_details_archive_title)
            .setMessage(R.string.trip_details_archive_message)
            .setNegativeButton(R.string.button_no) { _, _ ->
                analyticsTracker.trackEvent(AppEvent.TRIP_ARCHIVE_CANCEL)
            }
            .setPositiveButton(R.string.button_yes) { _, _ ->
                if (editState.isCreate) {
                    deleteTrip()
                } else if (trip.canBeArchived == true) {
                    archiveTrip()
                } else {
                    showArchiveNotEligibleDialog()
                }
            }
            .show()
        // Recorded when the dialog opens, before the user answers, and it carries the trip's
        // archive eligibility.
        analyticsTracker.trackBundleEvent(TripArchiveOpenedEvent(trip.canBeArchived))
    }

    private fun showDisableNotAllowedDialog() {
        NorvotecDialog.Builder()
            .setImageRes(R.drawable.artwork_compensation_on)
            .setTitleRes(R.string.oops)
            .setMessageRes(R.string.disable_not_allowed_message)
            .setPositiveButtonRes(R.string.button_ok)
            .build()
            .show(supportFragmentManager, null)
        analyticsTracker.trackBundleEvent(ServiceOffOpenedEvent(PermissionState.NOT_ALLOWED))
    }

    /**
     * The tag given here is how onAttachFragment finds this dialog to attach its positive and
     * negative actions.
     */
    private fun showDisableServiceWarning() {
        NorvotecDialog.Builder()
            .setImageRes(R.drawable.artwork_compensation_off)
            .setTitleRes(R.string.disable_service_warning_title)
            .setMessageRes(R.string.disable_service_warning_message)
            .setPositiveButtonRes(R.string.button_compensation_off_confirm)
            .setNegativeButtonRes(R.string.button_compensation_off_cancel)
            .build()
            .show(supportFragmentManager, "io.norvotec.constant.DIALOG_TAG_DISABLE_COMPENSATION")
        when (trip.protectionStatusDisable) {
            ProtectionStatusDisable.ALLOWED -> {
                analyticsTracker.trackBundleEvent(ServiceOffOpenedEvent(PermissionState.ALLOWED))
            }
            ProtectionStatusDisable.REQUEST -> {
                analyticsTracker.trackBundleEvent(ServiceOffOpenedEvent(PermissionState.REQUEST))
            }
            else -> Unit
        }
    }

    private fun showDisableRequestSentDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.disable_request_sent_title)
            .setMessage(R.string.disable_request_sent_message)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }

    private fun showDisableRequestMadeDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.disable_request_made_title)
            .setMessage(R.string.disable_request_made_message)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }

    /**
     * Stops saves during a reload and shows the blocking overlay. hideRefreshProgress undoes both
     * when loadTrip completes.
     */
    private fun showRefreshProgress() {
        binding.saveWithProtectionButton.isEnabled = false
        binding.saveNoProtectionButton.isEnabled = false

        binding.blockContent.isVisible = true
    }

    private fun hideRefreshProgress() {
        // The reload may have replaced the trip, so the edit state is compared again with the new
        // baseline before the buttons are re-enabled.
        updateEditState()
        binding.saveWithProtectionButton.isEnabled = true
        binding.saveNoProtectionButton.isEnabled = true
        binding.blockContent.isVisible = false
    }

    private fun setCoverageMinutes(coverageMinutes: Int?) {
        // Routed through updateEditState so that slider moves can switch the screen between
        // changed and unchanged.
        selectedCoverageMinutes = coverageMinutes
        updateEditState()
    }

    private fun deleteTrip() {
        // The cancelled result is set before the request, so the caller sees it whatever the
        // outcome.
        setResult(RESULT_CANCELED)
        tripService.deleteTrip(trip.id, this, {
            analyticsTracker.trackEvent(AppEvent.TRIP_DELETED)

            // Only a fresh CREATE_TRIP becomes DELETED. A trip already in CREATE_TRIP_SAVED keeps
            // that state.
            if (editState == EditState.CREATE_TRIP) {
                editState = EditState.CREATE_TRIP_DELETED
            }

            if (!hasActiveNotification()) {
                finish()
            } else {
                finishAndRemoveTask()
            }
        })
    }

    /**
     * Offers to merge with the previous or the following layover trip, then runs [callback].
     */
    private fun showCoverageUnavailableLayoutAfterSetup(callback: (() -> Unit)? = null) {
        // The previous layover is offered first. onMergeOriginDenied may then offer the following
        // one, so both can be proposed in turn.
        if (createResult?.previousLayover != null) {
            showMergeOriginDialog(callback)
        } else if (createResult?.afterLayover != null) {
            showMergeDestinationDialog(callback)
        } else {
            callback?.invoke()
        }
    }

    private fun showCoverageEnabledLayout() {
        // The title reflects what the server holds, not the local choice, so a trip that is not
        // yet protected shows the disabled title even while coverage is being chosen.
        binding.coverageTitle.setText(
            if (trip.protectionStatus == ProtectionStatus.ENABLED) {
                R.string.trip_details_coverage_enabled_title
            } else {
                R.string.trip_details_coverage_disabled_title
            }
        )
        binding.coverageTitle.isVisible = true
        binding.coverageInfoButton.isVisible = true
        binding.coverageSubtitle.isVisible = false
        // The status card is hidden here and shown again only by the branches below that fill it.
        binding.statusCard.isVisible = false

        binding.compensationSlider.isVisible = true

        binding.currencySwitch.isVisible = true
        binding.currencySeparator.isVisible = true

        binding.coverageDisabledEnableButton.isVisible = false

        // Read before the branches so that the read-only slider at the end shows the trip's stored
        // minutes and reward rather than any local selection.
        val coverageMinutes = trip.coverageMinutes
        val coverageReward = trip.coverageReward
        when (trip.tripStatus) {
            TripStatus.SCHEDULED -> {
                when (trip.protectionEligibility) {
                    ProtectionEligibility.ELIGIBLE -> {
                        // Only a scheduled, eligible trip gets the editable currency switch and
                        // live slider. This early return skips the read-only slider below.
                        setupCurrencySection(true)
                        updateCoverageSlider()
                        return
                    }
                    ProtectionEligibility.NORVOTEC_DISABLED -> {
                        showStatusCardSimple(
                            R.string.trip_details_coverage_enabled_flight_in_progress_title,
                            R.string.trip_details_coverage_enabled_flight_in_progress_text,
                            R.drawable.artwork_cocktail_circle
                        ) {
                            showCoverageEnabledInProgressInfo(
                                R.string.trip_details_coverage_enabled_flight_in_progress_title,
                                R.drawable.artwork_cocktail
                            )
                        }
                    }
                    ProtectionEligibility.DELAYED_DISABLED -> {
                        showStatusCardSimple(
                            R.string.trip_details_coverage_enabled_flight_delayed_title,
                            R.string.trip_details_coverage_enabled_flight_delayed_text,
                            R.drawable.artwork_snail_circle
                        ) {
                            showCoverageEnabledInProgressInfo(
                                R.string.trip_details_coverage_enabled_flight_delayed_title,
                                R.drawable.artwork_snail
                            )
                        }
                    }
                    else -> Unit
                }
            }
            TripStatus.STARTED -> {
                // Started trips pick their card from the time status: a delayed trip gets the
                // delayed card, any other gets the in-progress card.
                if (trip.tripTimeStatus != TimeStatus.DELAYED) {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_enabled_flight_in_progress_title,
                        R.string.trip_details_coverage_enabled_flight_in_progress_text,
                        R.drawable.artwork_cocktail_circle
                    ) {
                        showCoverageEnabledInProgressInfo(
                            R.string.trip_details_coverage_enabled_flight_in_progress_title,
                            R.drawable.artwork_cocktail
                        )
                    }
                } else {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_enabled_flight_delayed_title,
                        R.string.trip_details_coverage_enabled_flight_delayed_text,
                        R.drawable.artwork_snail_circle
                    ) {
                        showCoverageEnabledInProgressInfo(
                            R.string.trip_details_coverage_enabled_flight_delayed_title,
                            R.drawable.artwork_snail
                        )
                    }
                }
            }
            TripStatus.FINISHED -> {
                // A fulfilled claim shows the win card only when there was no premium win.
                // Otherwise a delayed finish gets the no-win card and any other finish the on-time
                // card.
                if (trip.protectionFulfillment == true && trip.premiumWin != true) {
                    showPremiumWinCard(false)
                } else if (trip.tripTimeStatus == TimeStatus.DELAYED) {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_enabled_finished_delayed_no_win_title,
                        R.string.trip_details_coverage_enabled_finished_delayed_no_win_text,
                        R.drawable.artwork_suitcases_circle
                    ) { showDelayedNoWinInfo() }
                } else {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_enabled_finished_on_time_title,
                        R.string.trip_details_coverage_enabled_finished_on_time_text,
                        R.drawable.artwork_suitcases_circle
                    ) { showFinishedOnTimeInfo() }
                }
            }
            else -> Unit
        }

        // Non-editable states show the stored coverage read-only, but only once a currency is
        // known. The switch is then disabled through setupCurrencySection(false).
        val coverageCurrency = selectedCurrency
        if (coverageCurrency != null) {
            binding.compensationSlider.showSelectedCoverage(
                coverageMinutes = coverageMinutes,
                coverageAmount = coverageReward,
                currency = coverageCurrency
            )
            setupCurrencySection(false)
        }
    }

    private fun showCoverageDisabledLayout() {
        binding.compensationSlider.isVisible = false
        binding.currencySwitch.isVisible = false
        binding.currencySeparator.isVisible = false

        // Goes through setCoverageMinutes so that clearing the minutes re-runs updateEditState.
        setCoverageMinutes(null)

        selectedCoverageAmount = null

        var showCoverageTitle = false
        when (trip.tripStatus) {
            TripStatus.SCHEDULED -> {
                // Only a scheduled, eligible trip offers the enable button. Other scheduled trips
                // explain why coverage is unavailable.
                if (trip.protectionEligibility == ProtectionEligibility.ELIGIBLE) {
                    binding.statusCard.isVisible = false

                    binding.coverageDisabledEnableButton.isVisible = true
                    binding.coverageDisabledEnableButton.setOnClickListener {
                        setProtectionEnabled(true)
                    }
                    showCoverageTitle = true
                } else {
                    showCoverageUnavailableState()
                }
            }
            TripStatus.STARTED -> {
                // A trip created after it already started gets the unavailable card; an existing
                // one gets the in-progress card with its info screen.
                if (editState.isCreate) {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_unavailable_title,
                        R.string.trip_details_coverage_unavailable_already_started,
                        R.drawable.artwork_warning_circle
                    )
                } else {
                    showStatusCardSimple(
                        R.string.trip_details_coverage_disabled_flight_in_progress_title,
                        R.string.trip_details_coverage_disabled_flight_in_progress_text,
                        R.drawable.artwork_plane_circle
                    ) { showCoverageDisabledInProgressInfo() }
                }
            }
            TripStatus.FINISHED -> {
                showStatusCardSimple(
                    R.string.trip_details_coverage_disabled_finished_title,
                    R.string.trip_details_coverage_disabled_finished_text,
                    R.drawable.artwork_compensation_off_circle
                ) { showCoverageDisabledFinishedInfo() }
            }
            else -> Unit
        }

        // The coverage title, info button and subtitle appear only in the scheduled, eligible case
        // chosen above.
        if (showCoverageTitle) {
            binding.coverageTitle.setText(R.string.trip_details_coverage_disabled_title)
            binding.coverageTitle.isVisible = true
            binding.coverageInfoButton.isVisible = true
            binding.coverageSubtitle.isVisible = true
        } else {
            binding.coverageTitle.isVisible = false
            binding.coverageInfoButton.isVisible = false
            binding.coverageSubtitle.isVisible = false
        }
    }

    private fun showDisabledServiceExplanation(@StringRes messageId: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.disabled_service_explanation_title)
            .setMessage(messageId)
            .setPositiveButton(R.string.button_ok_i_understand, null)
            .show()
    }

    private fun showDisabledServiceExplanationIfNeeded() {
        // Shown only for a newly created trip or after a merge. The eligibility value picks the
        // message, and both non-EU eligibilities share one text.
        if (editState == EditState.CREATE_TRIP || mergeCompleted) {
            val messageId = when (trip.protectionEligibility) {
                ProtectionEligibility.NORVOTEC_DISABLED -> R.string.disabled_service_explanation_message_norvotec_disabled
                ProtectionEligibility.DELAYED_DISABLED -> R.string.disabled_service_explanation_message_already_delayed
                ProtectionEligibility.NON_EURO_AIRLINE,
                ProtectionEligibility.NON_EURO_FLIGHT -> R.string.disabled_service_explanation_message_non_eu_flight
                else -> {
                    // Any other eligibility shows a message only when the trip has already
                    // started; otherwise no dialog appears.
                    if (trip.tripStatus != TripStatus.STARTED) {
                        return
                    }
                    R.string.disabled_service_explanation_message_already_started
                }
            }
            showDisabledServiceExplanation(messageId)
        }
    }

    private fun showCoverageUnavailableState() {
        when (trip.protectionEligibility) {
            ProtectionEligibility.NORVOTEC_DISABLED -> {
                showStatusCardSimple(
                    R.string.trip_details_coverage_unavailable_title,
                    R.string.trip_details_coverage_unavailable_norvotec,
                    R.drawable.artwork_warning_circle
                )
            }
            ProtectionEligibility.DELAYED_DISABLED -> {
                showStatusCardSimple(
                    R.string.trip_details_coverage_unavailable_title,
                    R.string.trip_details_coverage_unavailable_already_delayed,
                    R.drawable.artwork_warning_circle
                )
            }
            ProtectionEligibility.NON_EURO_AIRLINE,
            ProtectionEligibility.NON_EURO_FLIGHT -> {
                showStatusCardSimple(
                    R.string.trip_details_coverage_unavailable_title,
                    R.string.trip_details_coverage_unavailable_non_eu_text,
                    R.drawable.artwork_eu_circle
                ) {
                    InfoMessageActivity.start(
                        MessageContent(
                            titleRes = R.string.trip_details_coverage_unavailable_title,
                            textRes = R.string.trip_info_coverage_unavailable_non_eu,
                            imageRes = R.drawable.artwork_eu
                        ),
                        this
                    )
                }
            }
            ProtectionEligibility.NON_NORVOTEC_TICKET -> {
                showStatusCardSimple(
                    R.string.trip_details_coverage_disabled_non_norvotec_flight_title,
                    R.string.trip_details_coverage_disabled_non_norvotec_flight_text,
                    R.drawable.artwork_logo_circle
                ) {
                    // The trip id is handed over only while the trip is in a create state;
                    // existing trips pass null.
                    CompensationServiceInfoActivity.start(this, if (editState.isCreate) trip.id else null)
                }
            }
            else -> Unit
        }
    }

    private fun showStatusCardSimple(
        @StringRes titleResId: Int,
        @StringRes bodyResId: Int,
        @DrawableRes iconResId: Int,
        onClick: (() -> Unit)? = null
    ) {
        // Clears any colour left by a win card, because the same status card view is reused for
        // every state.
        binding.statusCard.cardBackgroundColor = null
        binding.statusCard.title = getString(titleResId)
        binding.statusCard.text = getString(bodyResId)
        binding.statusCard.iconResource = iconResId
        if (onClick != null) {
            binding.statusCard.cardIsClickable = true
            // Clicks go through a once-per-resume listener. Without a handler, the card is marked
            // not clickable.
            binding.statusCard.setOnLifecycleClickListener(this) { onClick() }
        } else {
            binding.statusCard.cardIsClickable = false
        }
        binding.statusCard.isVisible = true
    }

    private fun refreshPremiumInfoText() {
        // Picks the present or past wording by trip status. Currency changes call it again,
        // because the maximum reimbursement text depends on selectedCurrency.
        val text = if (trip.tripStatus != TripStatus.FINISHED) {
            getString(R.string.premium_flight_upgraded_message_text_format, premiumMaxReimbursementText(), maxCoverageMinutes())
        } else {
            getString(R.string.premium_flight_upgraded_message_text_past_format, premiumMaxReimbursementText(), maxCoverageMinutes())
        }
        binding.premiumInfoCard.text = text
    }

    private fun updateActionButtonVisibility() {
        if (protectionStatus == ProtectionStatus.ENABLED) {
            binding.saveWithProtectionButton.isVisible = true
            binding.saveNoProtectionButton.isVisible = false
            // The agreement button appears only for one-click users whose trip is not yet
            // protected on the server.
            if (oneClickEligible && trip.protectionStatus != ProtectionStatus.ENABLED) {
                binding.viewAgreementButton.isVisible = true
                return
            }
        } else {
            binding.saveNoProtectionButton.isVisible = true
            // This hides the protected save button with INVISIBLE rather than GONE, so it keeps
            // its layout space.
            binding.saveWithProtectionButton.isInvisible = true
        }
        binding.viewAgreementButton.isVisible = false
    }

    private fun updateReferralCard() {
        val bonusAmount: BigDecimal?
        val isBonusWin: Boolean
        // The trip's own referral bonuses, when present, are shown as a win with their summed
        // amount. Otherwise the user's pending total is shown, but only for unfinished trips
        // protected locally or on the server.
        if (trip.userReferralBonuses.isNullOrEmpty()) {
            if (trip.tripStatus == TripStatus.FINISHED) {
                binding.referralCard.isVisible = false
                return
            }
            if (protectionStatus != ProtectionStatus.ENABLED && trip.protectionStatus != ProtectionStatus.ENABLED) {
                binding.referralCard.isVisible = false
                return
            }
            bonusAmount = user?.userReferralBonuses?.getTotalReferralBonus(false)
            isBonusWin = false
        } else {
            bonusAmount = trip.userReferralBonuses?.sumBonusesAmount()
            isBonusWin = true
        }

        // The card is shown only for a positive amount. A zero or null total hides it, for example
        // bonuses that sum to 0.
        if (bonusAmount != null && bonusAmount > BigDecimal.ZERO) {
            val amountText = CurrencyFormatter.formatCurrency(Currency.EUR, bonusAmount, this)
            val card = binding.referralCard
            if (isBonusWin) {
                card.cardBackgroundColor = colorOf(R.color.yellow)
                card.title = getString(R.string.trip_details_win_message_title)
                card.text = getString(R.string.trip_details_bonus_win_text, amountText)
                card.iconResource = R.drawable.artwork_bonus_win
                card.setOnLifecycleClickListener(this) { showBonusWinInfo(bonusAmount) }
            } else {
                card.title = getString(R.string.referral_bonus_short_title_format, amountText)
                card.text = getString(R.string.referral_bonus_short_text_format, amountText)
                card.iconResource = R.drawable.ic_bonus
                card.setOnLifecycleClickListener(this) { showReferralBonusInfo(bonusAmount) }
            }
            card.isVisible = true
        } else {
            binding.referralCard.isVisible = false
        }
    }

    private fun updateCurrencySubtitle() {
        // BTC shows the EUR value of the trip's exchange rate. A missing rate returns early and
        // keeps the old subtitle. Currencies other than BTC and EUR also leave it untouched.
        val currency = selectedCurrency
        if (currency == Currency.BTC) {
            val btcExchangeRate = trip.btcEurExchangeRate ?: return
            val euroAmount =
                CurrencyFormatter.formatCurrency(Currency.EUR, btcExchangeRate, this)
            binding.currencySwitch.setSubtitle(
                getString(R.string.currency_switch_subtitle_btc_format, euroAmount))
        } else if (currency == Currency.EUR) {
            binding.currencySwitch.setSubtitle(getString(R.string.currency_switch_subtitle_euro))
        }
    }

    private fun updateEditState() {
        // Only the two edit states move between each other; create states are left as they are.
        // Example: the trip stores 120 minutes and the user picks 180, so the state becomes
        // changed; moving back to 120 with no other difference restores unchanged.
        when (editState) {
            EditState.EDIT_TRIP_UNCHANGED -> {
                if (protectionStatus != trip.protectionStatus ||
                    selectedCoverageMinutes != trip.coverageMinutes ||
                    mergeCompleted ||
                    selectedCurrency != trip.coverageCurrency
                ) {
                    editState = EditState.EDIT_TRIP_CHANGED
                }
            }
            EditState.EDIT_TRIP_CHANGED -> {
                if (protectionStatus == trip.protectionStatus &&
                    selectedCoverageMinutes == trip.coverageMinutes &&
                    !mergeCompleted &&
                    selectedCurrency == trip.coverageCurrency
                ) {
                    editState = EditState.EDIT_TRIP_UNCHANGED
                }
            }
            else -> Unit
        }
        // Called unconditionally, because the editState setter skips the redraw when the state
        // stays the same.
        updateActionButtons()
    }

    private fun updateProtectionFromEligibility() {
        // A scheduled, eligible trip defaults to protected unless the server says DISABLED, so an
        // UNSET trip opens with the slider. Any other trip shows protection only when the server
        // has it ENABLED.
        if (trip.protectionEligibility == ProtectionEligibility.ELIGIBLE && trip.tripStatus == TripStatus.SCHEDULED) {
            setProtectionEnabled(trip.protectionStatus != ProtectionStatus.DISABLED)
            return
        }
        setProtectionEnabled(trip.protectionStatus == ProtectionStatus.ENABLED)
    }

    private fun onMergeError(error: ApiError): Boolean {
        Logger.e("There was an error while merging trips $error")

        showToast(R.string.merge_trip_error, ToastLength.LENGTH_LONG)

        // createResult still holds the layovers, so the merge dialogs are offered again. No
        // callback is passed, so declining runs nothing more.
        showCoverageUnavailableLayoutAfterSetup()

        return true
    }

    private fun setMergeCompleted(completed: Boolean) {
        mergeCompleted = completed
        updateEditState()
    }

    private fun onMergeCompleted(res: TripUpdateResult) {
        // Stored briefly, but cleared below when the response carries a trip. The next merge offer
        // therefore finds no layovers and runs returnTripResult straight away.
        createResult = res
        analyticsTracker.trackEvent(AppEvent.MERGE_COMPLETED)
        res.userTrip?.let { mergedTrip ->
            this.trip = mergedTrip
            createResult = null
            // setMergeCompleted cannot leave a create state on its own, because updateEditState
            // ignores create states. The explicit assignment below moves the screen into edit
            // mode, which also stops the delete-on-back prompt and the reminder.
            setMergeCompleted(true)
            editState = EditState.EDIT_TRIP_CHANGED
            setupClickListeners()
            showCoverageUnavailableLayoutAfterSetup { returnTripResult() }
        } ?: finish()
    }

    private fun mergeWithAfterLayover() {
        // An empty id is used when no layover is present. These methods are called only from
        // dialogs that are shown when the matching layover exists.
        val afterLayoverId = createResult?.afterLayover?.id ?: ""
        tripService.mergeWithNextTrip(trip.id, afterLayoverId, this, ::onMergeCompleted, ::onMergeError)
    }

    private fun mergeWithPreviousLayover() {
        val previousLayoverId = createResult?.previousLayover?.id ?: ""
        tripService.mergeWithPreviousTrip(trip.id, previousLayoverId, this, ::onMergeCompleted, ::onMergeError)
    }

    private fun showArchiveNotEligibleDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.trip_details_archive_not_eligible_title)
            .setMessage(R.string.trip_details_archive_not_eligible_message)
            .setPositiveButton(R.string.button_ok, null)
            .show()
    }

    /**
     * Runs again after every trip replacement. It rebuilds the itinerary, the protection layout,
     * the confetti and the scroll position from the current trip.
     */
    private fun setupClickListeners() {
        binding.backButton.setOnLifecycleClickListener(this) {
            onBackPressed()
        }

        val saveClickListener: (View) -> Unit = {
            returnTripResult()
            saveTrip(oneClickEligible)
        }
        // Both save buttons share a listener that is throttled to one click per 2000 ms and passes
        // oneClickEligible as the agreement flag.
        binding.saveWithProtectionButton.setThrottledClickListener(2000L, saveClickListener)
        binding.saveNoProtectionButton.setThrottledClickListener(2000L, saveClickListener)

        // Passes false as the agreement flag, so a trip without accepted terms opens the terms
        // screen rather than agreeing in one click.
        binding.viewAgreementButton.setThrottledClickListener(2000L) {
            returnTripResult()
            saveTrip(false)
        }

        binding.scrollContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            onItineraryScrolled(scrollY)
        })

        setupItinerary()
        updateProtectionFromEligibility()

        if (trip.tripStatus == TripStatus.FINISHED && trip.protectionFulfillment == true) {
            binding.confettiAnimation.isVisible = true
            analyticsTracker.trackEvent(AppEvent.TRIP_WIN_OPENED)
        }

        // Scrolls back to the remembered flight when it is found by equality in the current list.
        // Otherwise the itinerary stays where it is.
        selectedFlight?.let { currentFlight ->
            val position = trip.userFlights?.indexOf(currentFlight)
            if (position != null && position >= 0) {
                binding.itineraryRecycler.scrollToPosition(position)
            }
        }
        updateBoardingPassButton()
    }

    private fun setupSwipeRefresh() {
        // The Lottie progress view is sized from dimensions. The pull progress sets its frame, and
        // RefreshAnimationListener plays it while a refresh runs.
        val progressView = layoutInflater
            .inflate(R.layout.view_swipe_refresh_progress, binding.swipeRefresh, false) as LottieAnimationView
        progressView.clipToOutline = true
        binding.swipeRefresh.setProgressView(
            progressView,
            resources.getDimension(R.dimen.swipe_to_refresh_progress_width).toInt(),
            resources.getDimension(R.dimen.swipe_to_refresh_progress_height).toInt()
        )
        binding.swipeRefresh.setProgressViewEndTarget(false, resources.getDimension(R.dimen.swipe_to_refresh_offset).toInt())
        binding.swipeRefresh.setDistanceToTriggerSync(
            resources.getDimension(R.dimen.swipe_to_refresh_trigger_distance).toInt()
        )
        binding.swipeRefresh.setProgressUpdateListener { progress -> progressView.progress = progress }
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        binding.swipeRefresh.refreshListener = RefreshAnimationListener(progressView)
    }

    private fun onRefresh() {
        // The overlay blocks saves until loadTrip's completion listener calls hideRefreshProgress.
        showRefreshProgress()
        loadTrip(trip.id)
    }

    private fun setupMenuButton() {
        binding.moreButton.isVisible = true
        binding.moreButton.setOnClickListener { showOverflowMenu() }
    }

    private fun setupItineraryRecycler() {
        binding.itineraryRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Each settled position updates selectedFlight and the boarding pass button. An
        // out-of-range position clears the selection.
        binding.itineraryRecycler.addOnPositionChangedListener { position -> selectFlight(position) }
    }

    private fun showOverflowMenu() {
        val menu = PopupMenu(this, binding.toolbarLayout)
        menu.inflate(R.menu.trip_details)

        menu.menu.findItem(R.id.trip_details_menu_toggle_service)?.let {
            // The label follows the local choice, while visibility follows the server: the item
            // shows when the trip is already protected, or when protection could be enabled for a
            // scheduled, eligible trip.
            it.title = if (protectionStatus == ProtectionStatus.DISABLED) {
                getString(R.string.button_turn_on_service)
            } else {
                getString(R.string.button_turn_off_service)
            }
            it.isVisible = if (trip.protectionStatus == ProtectionStatus.ENABLED) {
                true
            } else {
                trip.protectionEligibility == ProtectionEligibility.ELIGIBLE && trip.tripStatus == TripStatus.SCHEDULED
            }
        }

        menu.setOnMenuItemClickListener(this)
        menu.show()
    }

    private fun setupCurrencySection(editable: Boolean) {
        binding.currencySwitch.setTitlesVisible(true)

        // Defaults to EUR. Writing the currency back through the property runs updateEditState.
        val currency = selectedCurrency ?: Currency.EUR
        selectedCurrency = currency
        binding.currencySwitch.selectedCurrency = currency

        updateCurrencySubtitle()

        if (editable) {
            // Editable mode wires the currency change to the subtitle, the premium text and the
            // slider, so amounts are redrawn in the new currency.
            binding.currencySwitch.currencyChangeListener = { newCurrency ->
                analyticsTracker.trackBundleEvent(TripCurrencyChangedEvent(newCurrency))
                selectedCurrency = newCurrency
                updateCurrencySubtitle()
                refreshPremiumInfoText()
                updateCoverageSlider()
            }
        } else {
            binding.currencySwitch.isEnabled = false
        }
    }

    private fun updateCoverageSlider() {
        val currency = selectedCurrency ?: return
        // BTC uses the trip's BTC coverage map and every other currency uses the default map. With
        // no map, the slider and selection stay as they were.
        val coverages = when (currency) {
            Currency.BTC -> trip.coveragesBtc
            else -> trip.coverages
        }
        if (coverages != null) {
            binding.compensationSlider.initSlider(
                coverages,
                currency,
                appSettings.defaultCoverageMinutes,
                binding.compensationSlider.selectedCoverageMinutes ?: trip.coverageMinutes
            )
            // Reads back what the slider settled on, so the local selection matches the slider's
            // initial position before any user drag.
            setCoverageMinutes(binding.compensationSlider.selectedCoverageMinutes)
            selectedCoverageAmount = binding.compensationSlider.selectedCoverageAmount
            binding.compensationSlider.coverageChangeListener = { minutes, amount ->
                setCoverageMinutes(minutes)
                selectedCoverageAmount = amount
            }
        }
    }

    private fun setupCoverageInfo() {
        binding.coverageInfoButton.setOnClickListener {
            showCoverageInfoPopup()
        }
        // The subtitle always quotes the standard maximum compensation in EUR, whatever currency
        // is selected.
        binding.coverageSubtitle.text = getString(
            R.string.coverage_disabled_info_format,
            CurrencyFormatter.formatCurrency(
                Currency.EUR,
                FeatureConfig.standardProtectionMaxCompensation.value,
                this
            )
        )
    }

    private fun setupBoardingPassButtons() {
        binding.addBoardingPassButton.setThrottledClickListener(1000L) {
            // Throttled to one click per 1000 ms. Nothing opens without a selected flight id.
            selectedFlight?.id?.let { flightId ->
                analyticsContext.setSource(ContextAction.TRIP_ADD_PASS)
                TripActionBottomSheetFragment.newBoardingPassFragment(trip.id, flightId)
                    .show(supportFragmentManager, addFlightTag)
            }
        }

        binding.boardingPassButton.setOnLifecycleClickListener(this) {
            // The QR screen opens only when the stored boarding pass string parses into a barcode.
            BoardingPass.parseBarcodeString(selectedFlight?.boardingPass)?.let { barcode ->
                QrCodeActivity.start(this, barcode)
            }
        }
    }

    private fun setupPremiumInfo() {
        // Premium trips without a win get the info card, titled with the destination city or left
        // empty. Trips with a premium win reuse the status card as a win card.
        if (trip.premiumTrip == true) {
            if (trip.premiumWin != true) {
                val destinationCity = trip.userFlights?.last()?.flight?.to?.airportCity
                val title = if (destinationCity != null) {
                    getString(R.string.premium_flight_upgraded_message_title, destinationCity)
                } else {
                    ""
                }
                refreshPremiumInfoText()
                binding.premiumInfoCard.title = title
                binding.premiumInfoCard.isVisible = true

                binding.premiumInfoCard.setOnLifecycleClickListener(this) {
                    showPremiumUpgradeInfo()
                }
            } else {
                showPremiumWinCard(true)
            }
        }
    }

    private fun showCoverageInfoPopup() {
        InfoPopupWindow(R.layout.view_pay_time_info_popup, binding.content)
            .showAsDropDown(binding.coverageInfoButton)
    }

    private fun showPremiumWinCard(premium: Boolean) {
        binding.statusCard.let {
            // The premium text quotes the maximum reimbursement. The regular text quotes the
            // trip's reward in the selected currency, and when the reward is null the previous
            // text stays.
            if (premium) {
                it.title = getString(R.string.premium_win_title_short)
                it.text = getString(R.string.premium_win_text_format, premiumMaxReimbursementText())
            } else {
                it.title = getString(R.string.trip_details_win_message_title)
                trip.coverageReward?.let { coverageReward ->
                    it.text = getString(
                        R.string.premium_win_text_format,
                        CurrencyFormatter.formatCurrency(selectedCurrency ?: Currency.EUR, coverageReward, this)
                    )
                }
            }
            // The yellow background set here is cleared again by showStatusCardSimple when the
            // card is reused for another state.
            it.cardBackgroundColor = colorOf(R.color.yellow)
            it.iconResource = R.drawable.artwork_win_fireworks
            it.cardIsClickable = true
            it.iconBackgroundVisible = false
            it.setOnLifecycleClickListener(this) {
                if (premium) {
                    showPremiumWinMessage()
                } else {
                    showWinMessage()
                }
            }
            it.isVisible = true
        }
    }

    private fun premiumMaxReimbursementText(): String {
        // Chooses the BTC or EUR maximum to match the selected currency, and returns an empty
        // string when the value is missing.
        return if (selectedCurrency == Currency.BTC) {
            trip.tierReimbursementView?.expectedMaxBtc?.let {
                CurrencyFormatter.formatCurrency(Currency.BTC, it, this)
            } ?: ""
        } else {
            trip.tierReimbursementView?.expectedMaxEur?.let {
                CurrencyFormatter.formatCurrency(Currency.EUR, it, this)
            } ?: ""
        }
    }

    private fun coverageRewardText(): String {
        return trip.coverageReward?.let {
            CurrencyFormatter.formatCurrency(selectedCurrency ?: Currency.EUR, it, this)
        } ?: ""
    }

    // Highest coverage duration offered for this trip
    private fun maxCoverageMinutes(): Int {
        // Example: coverage keys 120, 60 and 180 sort to 60, 120, 180, giving 180. A trip without
        // a coverage map also yields 180.
        return trip.coverages?.keys?.sorted()?.last() ?: 180
    }

    private fun showDelayedNoWinInfo() {
        // Formats the message by passing index 1 the arrival city and index 2 the coverage
        // minutes. When minutes are missing, replaceTextWithUnit fills index 2 with an empty value
        // instead.
        val text = SpannableStringBuilder(getText(R.string.trip_info_finished_delayed_no_win_format_html))
        val airportCity = trip.userFlights?.last()?.toAirport?.airportCity ?: ""
        text.replaceText(1, airportCity)
        trip.coverageMinutes?.let { text.replaceMinutes(2, it) } ?: text.replaceTextWithUnit(2, "", "d")
        InfoMessageActivity.start(
            MessageContent(
                titleRes = R.string.trip_details_coverage_enabled_finished_delayed_no_win_title,
                imageRes = R.drawable.artwork_suitcases,
                htmlText = text
            ),
            this
        )
    }

    private fun showCoverageDisabledFinishedInfo() {
        // Opens only when the last flight's arrival city is known; otherwise the click does
        // nothing.
        trip.userFlights?.last()?.toAirport?.airportCity?.let { airportCity ->
            InfoMessageActivity.start(
                MessageContent(
                    titleRes = R.string.trip_details_coverage_disabled_finished_title,
                    imageRes = R.drawable.artwork_compensation_off,
                    text = getString(R.string.trip_info_finished_coverage_disabled_format, airportCity)
                ),
                this
            )
        }
    }

    private fun showCoverageDisabledInProgressInfo() {
        InfoMessageActivity.start(
            MessageContent(
                titleRes = R.string.trip_details_coverage_disabled_flight_in_progress_title,
                textRes = R.string.trip_info_in_progress_coverage_disabled,
                imageRes = R.drawable.artwork_plane
            ),
            this
        )
    }

    private fun showCoverageEnabledInProgressInfo(@StringRes titleRes: Int, @DrawableRes imageRes: Int) {
        // Same filling as the delayed no-win message, plus the reward text at index 3.
        val text = SpannableStringBuilder(getText(R.string.trip_info_in_progress_coverage_enabled_format_html))
        val airportCity = trip.userFlights?.last()?.toAirport?.airportCity ?: ""
        text.replaceText(1, airportCity)
        trip.coverageMinutes?.let { text.replaceMinutes(2, it) } ?: text.replaceTextWithUnit(2, "", "d")
        text.replaceText(3, coverageRewardText())
        InfoMessageActivity.start(
            MessageContent(titleRes = titleRes, imageRes = imageRes, htmlText = text),
            this
        )
    }

    private fun showFinishedOnTimeInfo() {
        InfoMessageActivity.start(
            MessageContent(
                titleRes = R.string.trip_details_coverage_enabled_finished_on_time_title,
                textRes = R.string.trip_info_finished_on_time,
                imageRes = R.drawable.artwork_suitcases
            ),
            this
        )
    }

    private fun showPremiumUpgradeInfo() {
        val destinationCity = trip.userFlights?.last()?.flight?.to?.airportCity
        val title = if (destinationCity != null) {
            getString(R.string.premium_flight_upgraded_message_title, destinationCity)
        } else {
            ""
        }
        val text = if (trip.tripStatus != TripStatus.FINISHED) {
            SpannableStringBuilder(getText(R.string.premium_flight_upgraded_message_text_format))
        } else {
            SpannableStringBuilder(getText(R.string.premium_flight_upgraded_message_text_past_format))
        }
        // Fills the base message with the maximum reimbursement and the maximum minutes. A
        // coverage paragraph is appended and filled only when both the trip's reward and its
        // minutes exist.
        text.replaceText(1, premiumMaxReimbursementText())
        text.replaceMinutes(2, maxCoverageMinutes())
        val coverageReward = trip.coverageReward
        if (coverageReward != null) {
            val coverageMinutes = trip.coverageMinutes
            if (coverageMinutes != null) {
                text.append('\n').append('\n')
                text.append(getText(R.string.premium_flight_upgraded_message_text_coverage_format))
                text.replaceText(1, CurrencyFormatter.formatCurrency(selectedCurrency ?: Currency.EUR, coverageReward, this))
                text.replaceMinutes(2, coverageMinutes)
            }
        }
        InfoMessageActivity.start(
            MessageContent(imageRes = R.drawable.artwork_upgrade, title = title, htmlText = text),
            this
        )
    }

    private fun showPremiumWinMessage() {
        val text = SpannableStringBuilder(getText(R.string.premium_win_text_format))
        text.replaceText(1, premiumMaxReimbursementText())
        WinMessageActivity.start(MessageContent(htmlText = text), user, this)
    }

    private fun showWinMessage() {
        val text = SpannableStringBuilder(getText(R.string.trip_info_win_message_format_html))
        text.replaceText(1, coverageRewardText())
        // Missing coverage minutes are passed as 0 rather than skipped.
        text.replaceMinutes(2, trip.coverageMinutes ?: 0)
        WinMessageActivity.start(
            MessageContent(
                titleRes = R.string.trip_details_win_message_title,
                imageRes = R.drawable.artwork_win_people_money,
                htmlText = text
            ),
            user,
            this
        )
    }

    private fun showReferralBonusInfo(amount: BigDecimal) {
        // Both bonus screens always use EUR, matching how updateReferralCard formats the amount.
        InfoMessageActivity.showReferralBonus(this, Currency.EUR, amount)
    }

    private fun showBonusWinInfo(amount: BigDecimal) {
        InfoMessageActivity.showBonusWin(this, Currency.EUR, amount)
    }

    private fun setupItinerary() {
        // A new adapter is created on every call. A trip without flights keeps the previous
        // adapter.
        trip.userFlights?.let { flights ->
            itineraryAdapter = ItineraryAdapter(flights)
            binding.itineraryRecycler.adapter = itineraryAdapter
        }
    }

    private fun onItineraryScrolled(scrollY: Int) {
        val shadowVisibility: Int
        // Any scroll below the top gives the toolbar a white background and a separator. At the
        // top both are removed.
        if (scrollY > 0) {
            binding.toolbarLayout.setBackgroundResource(R.color.white)
            binding.toolbarSeparator.visibility = View.VISIBLE
            shadowVisibility = View.VISIBLE
        } else {
            binding.toolbarSeparator.visibility = View.GONE
            binding.toolbarLayout.background = null
            shadowVisibility = View.GONE
        }
        binding.toolbarSeparator.visibility = shadowVisibility
    }

    private fun selectFlight(position: Int) {
        selectedFlight = trip.userFlights?.getOrNull(position)
        updateBoardingPassButton()
    }

    private fun updateBoardingPassButton() {
        // Shows the passenger names from the trip's boarding pass when the selected flight has
        // one; otherwise offers adding one.
        if (selectedFlight?.hasBoardingPass == true) {
            binding.boardingPassButton.text = getString(
                R.string.passenger_names_format,
                trip.boardingPassFirstName,
                trip.boardingPassLastName
            )
            binding.boardingPassButton.isVisible = true
            binding.addBoardingPassButton.isVisible = false
        } else {
            binding.addBoardingPassButton.isVisible = true
            binding.boardingPassButton.isVisible = false
        }
    }

    private fun readBundle(bundle: Bundle?) {
        shouldFinishWithTransition =
            bundle?.getBoolean("io.norvotec.insurance.constant.INTENT_EXTRA_SHOULD_FINISH_WITH_TRANSITION", false) ?: false
        transitionRect =
            bundle?.getParcelable<Parcelable>("io.norvotec.insurance.constant.INTENT_EXTRA_TRANSITION_RECT") as? Rect
        val bundleTrip = bundle?.getSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP") as? Trip
        createResult =
            bundle?.getSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_CREATE_TRIP") as? TripUpdateResult

        val createTrip = createResult?.userTrip

        // The trip extra wins over the create result's trip. With neither, the activity finishes
        // and returns before any other field is read.
        if (bundleTrip != null) {
            trip = bundleTrip
        } else {
            if (createTrip == null) {
                finish()
                return
            } else {
                trip = createTrip
            }
        }

        // The flight id picks the matching flight. If the id is missing or not found, the first
        // flight is selected instead.
        bundle?.getString("io.norvotec.insurance.constant.INTENT_EXTRA_CURRENT_FLIGHT_ID")?.let { currentFlightId ->
            selectedFlight = trip.userFlights?.firstOrNull { it.id == currentFlightId }
        }

        if (selectedFlight == null) {
            selectedFlight = trip.userFlights?.firstOrNull()
        }

        // This assignment already runs updateEditState against the default state. The editState
        // assignment below overwrites whatever that decided.
        selectedCurrency = trip.coverageCurrency

        // Saved state comes first. Otherwise a create result means CREATE_TRIP and a plain trip
        // means unchanged edit mode.
        editState = (bundle?.getSerializable("io.norvotec.insurance.constant.SAVED_STATE_KEY_DETAILS_STATE") as? EditState)
            ?: (if (createResult != null) EditState.CREATE_TRIP else EditState.EDIT_TRIP_UNCHANGED)
        (bundle?.getSerializable("io.norvotec.insurance.constant.INTENT_EXTRA_SHOW_MESSAGE") as? MessageContent)?.let {
            showMessageDialog(it)
        }
    }

    private fun showMessageDialog(message: MessageContent) {
        NorvotecMessageDialog.create(message).show(supportFragmentManager, "message-dialog")
    }

    private fun setupListenersAndRefresh() {
        // The recycler and boarding pass listeners read selectedFlight, which readBundle has
        // already set by the time onCreate calls this.
        setupItineraryRecycler()
        setupBoardingPassButtons()
        setupCoverageInfo()
        setupPremiumInfo()
    }

    private fun loadTrip(tripId: String) {
        // A successful load replaces the trip and rebuilds the screen. An error shows a snackbar
        // only when the mapper finds a message. The completion listener stops the spinner and
        // removes the overlay.
        tripService.bindTrip(
            tripId,
            this,
            { loadedTrip ->
                trip = loadedTrip
                setupClickListeners()
            },
            { error ->
                ErrorMapper.toStringRes(error)?.let {
                    Snackbar.make(binding.detailsLayout, it, Snackbar.LENGTH_SHORT).show()
                }
                true
            },
            object : RequestCompletionListener() {
                override fun onComplete() {
                    binding.swipeRefresh.isRefreshing = false
                    hideRefreshProgress()
                }
            }
        )
    }

    private fun onUserLoaded(user: User?) {
        // Runs twice from onCreate: first with the cached user, then with the loaded one.
        // One-click eligibility checks the user against the trip's boarding-pass names.
        this.user = user
        oneClickEligible = user?.isEligibleForOneClickAgreement(trip.boardingPassFirstName, trip.boardingPassLastName) ?: false
        // Only when the terms are explicitly not accepted does the user's default payment currency
        // replace the selection. A null tcAccepted keeps the trip's currency.
        if (trip.tcAccepted == false) {
            val currency = user?.defaultPaymentMethod?.defaultCurrency
            if (currency != null && selectedCurrency != currency) {
                selectedCurrency = currency
            }
        }
        updateReferralCard()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.trip_details_menu_add_new_flight -> {
                analyticsContext.setSource(ContextAction.TRIP_ADD_FLIGHT)
                TripActionBottomSheetFragment.newAddFlightFragment(trip.id)
                    .show(supportFragmentManager, addFlightTag)
                true
            }
            R.id.trip_details_menu_delete -> {
                showArchiveDialog()
                true
            }
            R.id.trip_details_menu_toggle_service -> {
                // Enabling is local and immediate. Disabling shows the already-requested dialog
                // when a request exists; otherwise the disable permission decides between the
                // warning and the not-allowed dialog.
                if (protectionStatus == ProtectionStatus.DISABLED) {
                    setProtectionEnabled(true)
                } else if (trip.protectionDisableRequested == true) {
                    showDisableRequestMadeDialog()
                } else {
                    when (trip.protectionStatusDisable) {
                        ProtectionStatusDisable.REQUEST,
                        ProtectionStatusDisable.ALLOWED -> {
                            showDisableServiceWarning()
                        }
                        ProtectionStatusDisable.NOT_ALLOWED -> {
                            showDisableNotAllowedDialog()
                        }
                        else -> Unit
                    }
                }
                true
            }
            else -> false
        }
    }

    /**
     * Three create states and two edit states. updateEditState only switches between the two edit
     * states. Within a running screen, only onMergeCompleted moves a create state into edit mode.
     */
    private enum class EditState {
        CREATE_TRIP,
        CREATE_TRIP_DELETED,
        CREATE_TRIP_SAVED,
        EDIT_TRIP_UNCHANGED,
        EDIT_TRIP_CHANGED;

        val isCreate: Boolean
            get() = this == CREATE_TRIP || this == CREATE_TRIP_DELETED || this == CREATE_TRIP_SAVED

        val isEdit: Boolean
            get() = this == EDIT_TRIP_CHANGED || this == EDIT_TRIP_UNCHANGED
    }

    companion object {

        /**
         * Sends only the create result, so readBundle starts the screen in CREATE_TRIP with the
         * merge offers.
         */
        fun startForResult(activity: Activity, requestCode: Int, tripUpdateResult: TripUpdateResult) {
            Intent(activity, TripDetailsActivity::class.java)
                .apply {
                    putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_CREATE_TRIP", tripUpdateResult)
                }
                .let {
                    activity.startActivityForResult(it, requestCode)
                }

        }

        fun start(
            activity: Activity,
            trip: Trip,
            currentFlightId: String? = null,
            transitionView: View? = null,
            message: MessageContent? = null
        ) {
            Intent(activity, TripDetailsActivity::class.java)
                .apply {
                    putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP", trip)
                    putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_CURRENT_FLIGHT_ID", currentFlightId)
                    message?.let {
                        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SHOW_MESSAGE", it)
                    }
                    // A transition view stores both the finish flag and its global visible
                    // rectangle, which animateClose later shrinks toward. The launch uses a clip
                    // reveal from the view's bounds.
                    transitionView?.let { view ->
                        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SHOULD_FINISH_WITH_TRANSITION", true)
                        putExtra(
                            "io.norvotec.insurance.constant.INTENT_EXTRA_TRANSITION_RECT",
                            Rect().apply { view.getGlobalVisibleRect(this) }
                        )
                    }
                }
                .let { intent ->
                    transitionView?.let {
                        val options = ActivityOptionsCompat.makeClipRevealAnimation(
                            it,
                            0,
                            0,
                            it.width,
                            it.height
                        )
                        ContextCompat.startActivity(activity, intent, options.toBundle())
                    } ?: run {
                        activity.startActivity(intent)
                    }
                }
        }

        fun startForResultWithTrip(activity: Activity, requestCode: Int, trip: Trip, transitionView: View? = null) {
            Intent(activity, TripDetailsActivity::class.java)
                .apply {
                    putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TRIP", trip)
                    // Sets only the finish flag and no rectangle, so closing shrinks to the inset
                    // fallback. The launch uses a shared-element transition keyed by the view's
                    // transition name.
                    transitionView?.let {
                        putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_SHOULD_FINISH_WITH_TRANSITION", true)
                    }
                }
                .let { intent ->
                    transitionView?.let {
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, it.transitionName)
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle())
                    } ?: run {
                        activity.startActivityForResult(intent, requestCode)
                    }
                }
        }
    }
}

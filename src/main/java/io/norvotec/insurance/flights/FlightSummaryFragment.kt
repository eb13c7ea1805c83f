/*
 * Shows one booked flight as a ticket-style summary and routes the user's actions on it to the
 * host. newInstance stores a serialized UserFlight in the arguments, onCreate reads it back into
 * userFlight, and onViewCreated fills every view in a single pass through bindFlightDetails, which
 * also wires the buttons and runs the archive, payout and upgrade helpers. Taps leave through the
 * FlightSummaryCallbacks listener the host assigns, while archiving goes through TripManager with
 * analytics events around it. One lazily built scale animator for the ticket is shared between
 * taps, its scale is reset on resume, and it is dropped together with the view.
 */
package io.norvotec.insurance.flights

import app.analytics.AnalyticsTracker
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.scan.BoardingPass
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setClickHandler
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setDebouncedClick
import app.dialog.MessageContent
import app.analytics.events.AppFlowEvent
import app.analytics.events.TripArchiveOpenedEvent
import app.ui.extensions.colorOf
import app.ui.extensions.fragmentBindingLifecycle
import com.bumptech.glide.Glide as GlideApp
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.FragmentFlightSummaryBinding
import io.norvotec.insurance.message.dialog.NorvotecMessageDialog
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.PositionStatus
import io.norvotec.insurance.model.ProtectionEligibility
import io.norvotec.insurance.model.ProtectionStatus
import io.norvotec.insurance.model.TimeStatus
import io.norvotec.insurance.model.TripStatus
import io.norvotec.insurance.model.UserFlight
import io.norvotec.insurance.qrcode.QrCodeActivity
import java.lang.ref.WeakReference
import javax.inject.Inject
import app.flights.TripManager
import app.flights.UserRepository
import app.util.CurrencyFormatter
import util.applyBoldSpan
import util.applySizeSpan

class FlightSummaryFragment : Fragment() {
    
    /**
     * Built with FragmentFlightSummaryBinding::bind over the view that onCreateView inflates, so
     * it is touched only while that view exists (onViewCreated through onDestroyView).
     */
    private val binding: FragmentFlightSummaryBinding by fragmentBindingLifecycle(FragmentFlightSummaryBinding::bind)

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var tripsService: TripManager

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Assigned only by readArguments; a fragment created without the newInstance arguments leaves
     * it uninitialized, and the first read in bindFlightDetails would then throw.
     */
    lateinit var userFlight: UserFlight
        private set
    /**
     * Created on the first boarding pass info tap and reused on later taps until the view is
     * destroyed.
     */
    private var ticketAnimator: Animator? = null
    /**
     * Debounce period for every setDebouncedClick in this fragment: a second tap within 1000 ms of
     * the first is ignored.
     */
    private val clickDelayMs = 1000L

    /**
     * Every call goes through ?., so actions taken before the host sets this or after onDetach are
     * silently dropped.
     */
    var listener: FlightSummaryCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs before onCreate, so the lateinit services are ready for any later
        // lifecycle step.
        FlightsApplication.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must precede onViewCreated, because bindFlightDetails reads userFlight right away.
        readArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_flight_summary, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindFlightDetails()
    }

    override fun onResume() {
        super.onResume()

        // reset the ticket scale, which the ticket animation may have left shrunk.
        binding.flightSummaryTicketContainer.scaleX = 1f
        binding.flightSummaryTicketContainer.scaleY = 1f
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The animator targets this view's ticket container, so a new view needs a new animator.
        ticketAnimator = null
    }

    override fun onDetach() {
        super.onDetach()

        // Drops the host reference so the fragment no longer calls back into a host it has left.
        listener = null
    }


    private fun bindFlightDetails() {
        // When the fragment is not attached, nothing is bound and no click handlers are set.
        val context = context ?: return
        val blackColor = context.colorOf(R.color.black)
        val greenColor = context.colorOf(R.color.green)
        val redColor = context.colorOf(R.color.red)

        val flight = userFlight.flight

        // airports and flight times
        binding.airportCodeOrigin.text = flight?.from?.airportCode
        binding.airportCityOrigin.text = flight?.from?.airportCity
        binding.airportCodeDestination.text = flight?.to?.airportCode
        binding.airportCityDestination.text = flight?.to?.airportCity
        binding.date.text = flight?.flightStatus?.bestDepartureTime?.getDisplayDate()
        binding.departSchedule.text = flight?.localScheduleDepartureTime?.getDisplayTime()
        // The delayed departure time shows only when the flag is set; otherwise departDelayed
        // keeps its layout visibility.
        if (flight?.flightStatus?.departureDelayed == true) {
            binding.departDelayed.text = flight.flightStatus.bestDepartureTime?.getDisplayTime()
            binding.departDelayed.visibility = View.VISIBLE
        }
        binding.arriveSchedule.text = flight?.localScheduleArrivalTime?.getDisplayTime()
        if (flight != null) {
            val localScheduleArrivalTime = flight.localScheduleArrivalTime
            // All three must hold: a known scheduled arrival, the delayed flag, and a best arrival
            // strictly later. With scheduled 14:00 and best 14:25, compareTo is positive and 14:25
            // shows; with best 13:50, nothing shows even though the flag is set. A null compareTo
            // result counts as not delayed.
            if (
                localScheduleArrivalTime != null
                && flight.flightStatus?.arrivalDelayed == true
                && flight.flightStatus?.bestArrivalTime?.let {
                    it.compareTo(localScheduleArrivalTime)?.let { result -> result > 0 }
                } == true
            ) {
                binding.arriveDelayed.text = flight.flightStatus.bestArrivalTime?.getDisplayTime()
                binding.arriveDelayed.visibility = View.VISIBLE
            }
        }

        // Names from the flight booking win only when both are present; with the user fallback,
        // one non-blank name is enough, and if both are blank the text is left as laid out.
        if (userFlight.userFirstName != null && userFlight.userLastName != null) {
            binding.passengerNames.text = activity?.getString(R.string.passenger_names_format, userFlight.userFirstName, userFlight.userLastName)
        } else {
            // fall back on the user's own names when the user flight has none.
            val user = usersService.getUser()
            val firstName = user?.firstName
            val lastName = user?.lastName
            if (!firstName.isNullOrBlank() || !lastName.isNullOrBlank()) {
                binding.passengerNames.text =
                    activity?.getString(R.string.passenger_names_format, firstName, lastName)
            }
        }

        // status
        when (flight?.flightStatus?.positionStatus) {
            PositionStatus.SCHEDULED -> {
                binding.statusLabel.setText(R.string.flight_status_departure_label)
            }
            PositionStatus.IN_AIR -> {
                binding.statusLabel.setText(R.string.flight_status_arrival_label)
            }
            PositionStatus.LANDED -> {
                binding.statusLabel.setText(R.string.flight_status_arrival_label)
                binding.landedLabel.visibility = View.VISIBLE
                binding.cancelledLabel.visibility = View.GONE
            }
            PositionStatus.UNKNOWN -> {
                // an unknown position falls back on whether the flight is in the past.
                if (flight?.flightStatus?.pastFlight == true) {
                    binding.statusLabel.setText(R.string.flight_status_arrival_label)
                } else {
                    binding.statusLabel.setText(R.string.flight_status_departure_label)
                }
            }
            null -> {}
        }

        // Starts as green with no text. The else branch, which also covers a null status, turns
        // the colour black and leaves the text null, so the status view is cleared.
        var statusText: String? = null
        var statusColor = greenColor
        when (flight?.flightStatus?.status) {
            TimeStatus.ON_TIME -> {
                statusText = getString(R.string.flight_status_on_time)
            }
            TimeStatus.DELAYED -> {
                statusText = getString(R.string.flight_status_delayed)
                statusColor = redColor
            }
            // Runs after the position block, so a cancelled flight overrides the caption chosen
            // there and hides the landed label even for LANDED.
            TimeStatus.CANCELLED -> {
                binding.statusLabel.setText(R.string.flight_status_cancelled)
                statusText = getString(R.string.flight_status_cancelled)
                binding.landedLabel.visibility = View.GONE
                binding.cancelledLabel.visibility = View.VISIBLE
                statusColor = redColor
            }
            else -> {
                statusColor = blackColor
            }
        }
        binding.status.text = statusText
        binding.status.setTextColor(statusColor)

        // other flight data
        binding.flightNumber.text = flight?.flightNumber
        // Seat, gate, class and terminal are set only when present, so missing values keep the
        // layout's placeholders.
        userFlight.seatNumber?.let { binding.seat.text = it }
        userFlight.gate?.let { binding.gate.text = it }
        if (flight?.fromGateChanged == true) {
            binding.gate.setTextColor(redColor)
        }
        userFlight.seatClass?.let {
            binding.classText.text = activity?.getString(it.seatClassLabel)
        }
        flight?.fromTerminal?.let { binding.terminal.text = it }

        // flight actions
        binding.flightSummaryViewTripButton.setDebouncedClick(period = clickDelayMs) {
            listener?.showTicket(userFlight, binding.flightSummaryTicketContainer, null)
        }
        binding.boardingPassInfo.setDebouncedClick(clickDelayMs) {
            animateTicket()
        }
        binding.flightSummaryAddBoardingPass.setDebouncedClick(clickDelayMs) {
            listener?.onFlightSelected(userFlight)
        }

        // Chooses between showing the barcode and the add boarding pass button.
        showBarcode(userFlight.boardingPass)

        // inactive state for old flights
        if (flight?.flightStatus?.pastFlight == true) {
            binding.boardingPassContainer.setBackgroundResource(R.drawable.background_rounded_top_inactive_gray)
            binding.punchedSeparator.setBackgroundResource(R.color.inactiveGray)
            binding.barcodeContainer.setBackgroundResource(R.drawable.background_rounded_bottom_inactive_gray)
            binding.flightSummaryBarcode.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(binding.flightSummaryBarcode.context, R.color.disabledGray))
        }

        setupArchiveButton()
        // Runs after the view trip click handler is set and changes only its look and label, so a
        // tap still calls showTicket.
        updateSelectPayoutButton()
        setupUpgradeIcon()
    }

    private fun setupUpgradeIcon() {
        // A null premiumTrip counts as false; the upgraded icon then stays at its layout state and
        // the plane icon stays visible.
        if (userFlight.premiumTrip == true) {
            binding.flightSummaryUpgradedIcon.visibility = View.VISIBLE
            binding.planeIcon.visibility = View.GONE
            binding.flightSummaryUpgradedIcon.setDebouncedClick(clickDelayMs) {
                showUpgradeDialog()
            }
        }
    }

    private fun showUpgradeDialog() {
        val context = context ?: return
        // The title is the formatted destination, or an empty string when tripDestination is null.
        val cancelledName = userFlight.tripDestination
                ?.let {
                    getString(R.string.premium_flight_upgraded_message_title, it)
                } ?: ""
        val isPast = userFlight.flight?.flightStatus?.pastFlight == true
        val message = getText(
          if (isPast) R.string.premium_flight_upgraded_message_text_past_format
          else R.string.premium_flight_upgraded_message_text_format
        )
        // Without a coverage currency, amounts are formatted in EUR.
        val currency = userFlight.coverageCurrency ?: Currency.EUR
        val spannableString = SpannableStringBuilder(message)
        userFlight.premiumTripCompensation?.let {
            // The formatted compensation goes to applyBoldSpan with index 1, and the minutes go to
            // applySizeSpan with index 2, falling back to 180 when maxCoverageMin is null.
            spannableString.applyBoldSpan(1, CurrencyFormatter.formatCurrency(currency, it, context))
        }
        spannableString.applySizeSpan(2, userFlight.maxCoverageMin ?: 180)

        // append flight coverage, if any
        val coverageAmount = userFlight.coverageReward
        val coverageMinutes = userFlight.coverageMinutes?.toInt()
        // The coverage paragraph is appended after a blank line only when both the reward and the
        // minutes are known; the same two helpers are then applied again with the coverage values.
        if (coverageAmount != null && coverageMinutes != null) {
           spannableString
               .append('\n')
               .append('\n')
               .append(getText(R.string.premium_flight_upgraded_message_text_coverage_format))
           spannableString.applyBoldSpan(1, CurrencyFormatter.formatCurrency(currency, coverageAmount, context))
           spannableString.applySizeSpan(2, coverageMinutes)
        }

        val dialog = NorvotecMessageDialog.create(
            MessageContent(
                imageRes = R.drawable.artwork_upgrade,
                title = cancelledName,
                confirmButtonText = spannableString
            ),
        )
        // No tag is given, so each tap on the icon can add another dialog.
        dialog.show(childFragmentManager, null)
    }

    private fun setupArchiveButton() {
        // Only an explicit true shows the button; otherwise it keeps its layout visibility and
        // gets no handler.
        if (userFlight.canBeArchived == true) {
            binding.flightSummaryArchiveButton.setDebouncedClick(
                clickDelayMs,
                listener = { showArchiveDialog() }
            )
            binding.flightSummaryArchiveButton.visibility = View.VISIBLE
        }
    }

    private fun showArchiveDialog() {
        val context = context ?: return
        // The function references fit DialogInterface.OnClickListener: "no" records a cancel
        // event, and "yes" starts the archive.
        AlertDialog.Builder(context)
            .setTitle(R.string.trip_details_archive_title)
            .setMessage(R.string.trip_details_archive_message)
            .setNegativeButton(R.string.button_no, ::cancelArchive)
            .setPositiveButton(R.string.button_yes, ::confirmArchive)
            .show()

        // Logged when the dialog opens, whichever button the user later picks.
        analyticsTracker.trackBundleEvent(TripArchiveOpenedEvent(userFlight.canBeArchived))
    }

    private fun updateSelectPayoutButton() {
        val flight = userFlight.flight
        // pastFlight must be exactly false, so a null flight or status makes the flight
        // ineligible, as do protection already enabled or a trip status other than SCHEDULED.
        val isEligible = flight?.flightStatus?.pastFlight == false
            && userFlight.protectionEligibility == ProtectionEligibility.ELIGIBLE
            && userFlight.protectionStatus != ProtectionStatus.ENABLED
            && userFlight.tripStatus == TripStatus.SCHEDULED
        if (isEligible) {
            binding.flightSummaryViewTripButton.setBackgroundResource(R.drawable.semi_rounded_button_background_yellow)
            binding.flightSummaryViewTripButton.setText(R.string.button_select_payout)
        }
    }

    private fun readArguments() {
        // A missing key gives null, and the cast to the non-null UserFlight then throws; the key
        // string matches the one newInstance writes.
        if (this.arguments != null) {
            userFlight = arguments?.getSerializable("io.norvotec.insurance.constant.ARG_USER_FLIGHT") as UserFlight
        }
    }

    private fun confirmArchive(dialog: DialogInterface, i: Int) {
        // Without a trip id, nothing happens and no analytics event is sent.
        val tripId = userFlight.tripId ?: return
        // Success records an event and tells the host; failure is not handled here.
        tripsService.archiveTrip(tripId, this, onSuccess = {
            analyticsTracker.trackEvent(AppFlowEvent.TRIP_ARCHIVE_SUCCESS)
            listener?.onTripArchived()
        })
    }

    private fun cancelArchive(dialog: DialogInterface, i: Int) {
        analyticsTracker.trackEvent(AppFlowEvent.TRIP_ARCHIVE_CANCEL)
    }

    /**
     * The ticket shrinks to 95% on both axes over 200 ms, then returns to 100% over another 200
     * ms, for 400 ms in all. Each ObjectAnimator has one target value, so it animates from the
     * view's current scale.
     */
    private fun createScaleAnimator(): Animator {
        val set = AnimatorSet()
        val scaleDownX = ObjectAnimator.ofFloat(binding.flightSummaryTicketContainer, "scaleX", 0.95f)
        val scaleDownY = ObjectAnimator.ofFloat(binding.flightSummaryTicketContainer, "scaleY", 0.95f)
        scaleDownX.duration = 200L
        scaleDownY.duration = 200L

        val scaleUpX = ObjectAnimator.ofFloat(binding.flightSummaryTicketContainer, "scaleX", 1.0f)
        val scaleUpY = ObjectAnimator.ofFloat(binding.flightSummaryTicketContainer, "scaleY", 1.0f)
        scaleUpX.duration = 200L
        scaleUpY.duration = 200L

        val scaleUp = AnimatorSet()
        scaleUp.play(scaleUpX).with(scaleUpY)

        set.play(scaleDownX).with(scaleDownY).before(scaleUp)
        return  set
    }

    private fun animateTicket() {
        // Created lazily because it needs the current binding's ticket container; onDestroyView
        // clears it so a new view gets a fresh animator.
        if (ticketAnimator == null) {
            ticketAnimator = createScaleAnimator()
        }

        // The animation is started before the host is called, and the holder lets the host cancel
        // it, for example when it moves on to show the ticket.
        ticketAnimator?.start()
        // the holder keeps only a weak reference to the animator
        listener?.showTicket(userFlight, binding.flightSummaryTicketContainer, AnimatorHolder(ticketAnimator))
    }

    private fun showBarcode(boardingPassText: String?) {
        // A barcode string that fails to parse (or is null) shows the add boarding pass button
        // instead of the barcode.
        val bp = BoardingPass.parseBarcodeString(boardingPassText)
        if (bp != null) {
            binding.flightSummaryBarcode.visibility = View.VISIBLE
            binding.flightSummaryAddBoardingPass.visibility = View.GONE
            val activity = activity
            // Without an activity, the barcode is made visible but neither loaded nor clickable.
            if (activity != null) {
                GlideApp.with(activity).load(bp).into(binding.flightSummaryBarcode)

                // Unlike the debounced buttons, this handler is tied to this fragment's resume
                // cycle, so it opens the QR screen at most once per resume.
                binding.flightSummaryBarcode.setClickHandler(this) {
                    QrCodeActivity.start(activity, bp, binding.flightSummaryBarcode)
                    listener?.onQrOpened()
                }
            }
        } else {
            binding.flightSummaryBarcode.visibility = View.GONE
            binding.flightSummaryAddBoardingPass.visibility = View.VISIBLE
            // With protection enabled, the add boarding pass button is highlighted in yellow.
            if (userFlight.protectionStatus == ProtectionStatus.ENABLED) {
                binding.flightSummaryAddBoardingPass.setBackgroundResource(R.drawable.semi_rounded_button_background_yellow)
            }
        }
    }

    companion object {
        /**
         * This is the only way shown to supply the flight; readArguments reads it back under the
         * same key.
         */
        fun newInstance(userFlight: UserFlight): FlightSummaryFragment {
            val args = Bundle()
            args.putSerializable("io.norvotec.insurance.constant.ARG_USER_FLIGHT", userFlight)
            val fragment = FlightSummaryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Implemented by the host to handle the navigation and results this fragment cannot handle
     * itself.
     */
    interface FlightSummaryCallbacks {
        fun onFlightSelected(userFlight: UserFlight)
        /**
         * animator is null from the view trip button and a holder from the boarding pass info tap;
         * sharedImageView is the ticket container.
         */
        fun showTicket(userFlight: UserFlight, sharedImageView: View, animator: AnimatorHolder?)
        fun onQrOpened()
        fun onTripArchived()
    }

    /**
     * Holds the animator weakly, so a host keeping the holder does not keep the animator, and
     * through it the ticket view, alive. cancel does nothing once the animator is collected or if
     * it was null.
     */
    class AnimatorHolder(animator: Animator?) {
        private val animatorRef = WeakReference(animator)
        fun cancel() {
            animatorRef.get()?.cancel()
        }
    }
}

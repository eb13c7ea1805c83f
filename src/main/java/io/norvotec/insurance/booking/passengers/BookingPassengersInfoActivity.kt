/*
 * Collects contact details and per-passenger details for a flight booking before the booking is
 * created. onCreate reads the last ticket search, builds one passenger slot per adult, child and
 * infant, prefills the lead slot from the stored user and the last saved primary passenger, then
 * wires the views. Tapping a passenger opens a details screen; its result replaces that slot at
 * editingIndex. Continue validates both inputs and every passenger, copies one contact record onto
 * each passenger, saves contact details, and hands the list to booking creation.
 */
package io.norvotec.insurance.booking.passengers

import adapters.PassengersAdapter
import app.analytics.AnalyticsTracker
import app.analytics.UserIdentifier
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as throttleClick
import app.analytics.events.ScreenName
import app.analytics.events.TicketSearchEvent
import app.analytics.events.trackScreen
import app.ui.extensions.viewLifecycleById
import app.flights.TicketsService
import app.flights.UserRepository
import selbevex.FlightsSettings
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.CreateBookingActivity
import io.norvotec.insurance.booking.search.TicketPurchaseInfoActivity
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.model.TicketPassenger
import io.norvotec.insurance.model.TicketPassengerContactData
import io.norvotec.insurance.model.TicketPassengerTitle
import io.norvotec.insurance.model.TicketPassengerType
import io.norvotec.insurance.model.TicketSearchWithResult
import io.norvotec.insurance.model.getZeroAdditionalPrimaryPriceString
import io.norvotec.insurance.net.model.UserUpdateFields
import io.norvotec.insurance.view.TicketFareSummaryView
import javax.inject.Inject
import app.util.applyValidation
import app.util.getTextOrNull
import app.util.isValidEmail
import app.util.lengthAtLeast

/**
 * Injected fields are null-backed lateinits until onCreate calls inject, so nothing may use them
 * before that call.
 */
class BookingPassengersInfoActivity : AppCompatActivity() {
    @Inject lateinit var ticketsService: TicketsService
    @Inject lateinit var analyticsTracker: AnalyticsTracker
    @Inject lateinit var usersService: UserRepository
    @Inject lateinit var appSettings: FlightsSettings


    private val backButton by viewLifecycleById<View>(R.id.passengers_info_back)
    private val emailInput by viewLifecycleById<EditText>(R.id.passengers_info_email)
    private val phoneInput by viewLifecycleById<EditText>(R.id.passengers_info_phone)
    private val passengersRecycler by viewLifecycleById<RecyclerView>(R.id.passengers_info_passengers_recycler)
    private val outboundFareTitle by viewLifecycleById<TextView>(R.id.passengers_info_outbound_title)
    private val outboundFareSummaryView by viewLifecycleById<TicketFareSummaryView>(R.id.passengers_info_outbound_fare)
    private val returnFareSummaryView by viewLifecycleById<TicketFareSummaryView>(R.id.passengers_info_return_fare)
    private val returnFareTitle by viewLifecycleById<View>(R.id.passengers_info_return_title)
    private val continueButton by viewLifecycleById<Button>(R.id.passengers_info_continue_button)
    private val ticketInfoCard by viewLifecycleById<View>(R.id.passengers_info_info_card)

    /**
     * This one list instance is given to the adapter and mutated in place, so slot positions here
     * match adapter positions.
     */
    private val passengers = arrayListOf<TicketPassenger>()
    private val passengersAdapter: PassengersAdapter = PassengersAdapter(passengers)
    /**
     * Holds the slot being edited while the details screen is open; -1 until a passenger is
     * tapped.
     */
    private var editingIndex: Int = -1

    /**
     * Only assigned in onCreate; when no last search exists the activity finishes before any code
     * reads it.
     */
    private lateinit var currentTicketSearch: TicketSearchWithResult

    /**
     * Registered as a property initializer because the activity result API requires registration
     * before the activity is started.
     */
    private val passengerLauncher = registerForActivityResult(BookingPassengerDetailsActivity.PassengerDetailsContract()) { ticketPassenger ->
        onPassengerDetailsResult(ticketPassenger)
    }

    /**
     * Slots are appended in the order adults, children, infants, so when the search has at least
     * one adult the first slot is an adult. Example: 2 adults, 0 children, 1 infant gives [ADULT,
     * ADULT, INFANT]. A null search or null count adds no slots of that kind.
     */
    private fun addPassengersFromSearch() {
        val params = currentTicketSearch.search

        repeat(times = params?.adults ?: 0) { _ ->
            passengers.add(TicketPassenger(type = TicketPassengerType.ADULT))
        }

        repeat(times = params?.children ?: 0) { _ ->
            passengers.add(TicketPassenger(type = TicketPassengerType.CHILD, title = TicketPassengerTitle.CHD))
        }

        repeat(times = params?.infants ?: 0) { _ ->
            passengers.add(TicketPassenger(type = TicketPassengerType.INFANT, title = TicketPassengerTitle.INF))
        }
    }

    private fun setupViews() {
        backButton.setLifecycleClickListener(this) { onBackPressed() }

        // Email gets 0, meaning no start icon on focus; phone gets the add icon.
        emailInput.onFocusChangeListener = FocusHighlightListener(0)
        phoneInput.onFocusChangeListener = FocusHighlightListener(R.drawable.ic_action_add_10dp)

        passengersAdapter.setOnPassengerClick { index, ticketPassenger ->
            startPassengerDetailsActivityForResult(index, ticketPassenger)
        }
        // The adapter receives the list before it is attached, so the first layout already shows
        // every slot.
        passengersAdapter.updatePassengers(passengers)
        passengersRecycler.adapter = passengersAdapter
        passengersRecycler.layoutManager = LinearLayoutManager(this)

        // Show the selected fare details
        val selectedFare = ticketsService.getSelectedFare()
        // Fare sections change only when both a selected fare and leg itineraries exist; otherwise
        // their views keep the layout's visibility.
        if (selectedFare != null) {
            val selectedLegsItineraries = ticketsService.getSelectedLegItineraries()
            if (selectedLegsItineraries != null) {
                // Outbound
                val outboundLegItinerary = selectedLegsItineraries["1"]
                val outboundLegSummary = outboundLegItinerary?.toLegSummary()
                if (outboundLegSummary != null) {
                    val outboundFareInfo = TicketFareGeneralInfo.fromFareLeg(selectedFare, outboundLegSummary)
                    outboundFareSummaryView.bindFareInfo(outboundFareInfo, legSummaries = listOf(outboundLegSummary))
                    outboundFareSummaryView.visibility = View.VISIBLE
                    outboundFareTitle.visibility = View.VISIBLE
                }

                // Inbound
                val returnLegItinerary = selectedLegsItineraries["2"]
                val returnLegSummary = returnLegItinerary?.toLegSummary()
                if (returnLegSummary != null) {
                    val returnFareInfo = TicketFareGeneralInfo.fromFareLeg(selectedFare, returnLegSummary)
                    // The return leg is bound with the zero-additional-price variant, and its
                    // price text is then set to the zero-additional primary price string.
                    returnFareSummaryView.showZeroAdditionalPrice(
                        returnFareInfo,
                        legSummaries = listOf(returnLegSummary)
                    )
                    returnFareSummaryView.setPriceText(
                        text = returnFareInfo.displayPrices.getZeroAdditionalPrimaryPriceString(this)
                    )
                    returnFareSummaryView.visibility = View.VISIBLE
                    returnFareTitle.visibility = View.VISIBLE
                } else {
                    // No return leg: use the generic flight title
                    outboundFareTitle.setText(R.string.flight_title)
                }
            }
        }

        // Set the continue button behaviour
        continueButton.throttleClick(1000L) { onContinueClicked() }

        // Set the info card action
        ticketInfoCard.setLifecycleClickListener(this) {
            startActivity(Intent(this, TicketPurchaseInfoActivity::class.java))
        }
    }

    /**
     * Both input validations always run, so both fields can show errors at once, because each
     * applyValidation call is the left operand of its expression. An invalid passenger is folded
     * into isEmailValid, so it blocks continuing even when the email is fine.
     */
    private fun onContinueClicked() {
        // Force errors where needed
        val allPassengersAreValid = passengers.all { it.isValid }
        // Turns on error display in the adapter so invalid passenger rows become visible to the
        // user.
        passengersAdapter.setShowErrors(true)

        // Validate the user info
        val isEmailValid = emailInput.applyValidation({ it.isValidEmail() }) && allPassengersAreValid
        // A phone number shorter than 6 characters fails.
        val isPhoneValid = phoneInput.applyValidation(lengthAtLeast(6), R.drawable.ic_action_add_10dp)

        // Get the data if needed
        if (isPhoneValid && isEmailValid) {
            val email = emailInput.getTextOrNull()
            val phone = phoneInput.getTextOrNull()
            // A single contact record is built and the same instance is assigned to every
            // passenger below.
            val contactData = TicketPassengerContactData(
                email,
                false,
                phone,
                false
            )
            passengers.forEach { it.contactData = contactData }

            // Save the details
            saveContactDetails(passengers.firstOrNull())

            // A new list is passed, but it holds the same passenger objects as this screen's list.
            CreateBookingActivity.start(this, passengers = ArrayList(passengers))
        } else {
            // Tracked only when any validation fails; no navigation happens then.
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_OVERVIEW_ERROR_INPUT)
        }
    }

    private fun onPassengerDetailsResult(ticketPassenger: TicketPassenger?) {
        // A null result leaves the list and adapter unchanged.
        if (ticketPassenger != null && editingIndex in 0..passengers.size) {
            passengers[editingIndex] = ticketPassenger
            passengersAdapter.updatePassengers(passengers)
        }
    }

    /**
     * Must run after addPassengersFromSearch so the first slot exists. First and last name are
     * always overwritten from the current user, with null when there is no user. Title, gender and
     * date of birth are copied only when the saved passenger's type equals the first slot's type,
     * e.g. ADULT with ADULT.
     */
    private fun prefillLeadPassenger() {
        val currentUser = usersService.getUser() // can be null
        val lastPrimaryTicketPassenger = appSettings.lastPrimaryTicketPassenger // can be null

        // Prefill the contact inputs
        emailInput.setText(currentUser?.email)
        phoneInput.setText(lastPrimaryTicketPassenger?.contactData?.phone)

        // Prefill any passenger details available
        val primaryPassenger = passengers.firstOrNull()
        if (primaryPassenger != null) {
            primaryPassenger.firstName = currentUser?.firstName
            primaryPassenger.lastName = currentUser?.lastName
            if (lastPrimaryTicketPassenger?.type == primaryPassenger.type) {
                // Only copy those details if the passenger type match!
                primaryPassenger.title = lastPrimaryTicketPassenger?.title
                primaryPassenger.gender = lastPrimaryTicketPassenger?.gender
                primaryPassenger.dateOfBirth = lastPrimaryTicketPassenger?.dateOfBirth
            }
        }
    }

    private fun startPassengerDetailsActivityForResult(index: Int, ticketPassenger: TicketPassenger) {
        // Set before launching so onPassengerDetailsResult knows which slot the returned passenger
        // replaces.
        editingIndex = index
        passengerLauncher.launch(ticketPassenger)
    }

    /**
     * Each of email, first name and last name prefers the current user's value unless it is null
     * or blank, then falls back to the primary passenger's. Example: user email blank, so the
     * email comes from the passenger's contact data, which onContinueClicked has just filled from
     * the email input. The resolved values go both to the user update and to the analytics
     * identifier.
     */
    private fun saveContactDetails(primaryTicketPassenger: TicketPassenger?) {
        // Get data, falling back to the primary passenger where the user has none
        val currentUser = usersService.getUser()
        val email = if (currentUser?.email.isNullOrBlank()) {
            primaryTicketPassenger?.contactData?.email
        } else {
            currentUser?.email
        }
        val firstName = if (currentUser?.firstName.isNullOrBlank()) {
            primaryTicketPassenger?.firstName
        } else {
            currentUser?.firstName
        }
        val lastName = if (currentUser?.lastName.isNullOrBlank()) {
            primaryTicketPassenger?.lastName
        } else {
            currentUser?.lastName
        }

        // Update the user
        val userUpdateFields = UserUpdateFields(
            email = email,
            firstName = firstName,
            lastName = lastName
        )
        // Submitted with the resolved values, so a field the user lacks is filled from the primary
        // passenger.
        usersService.submitUserUpdate(userUpdateFields)

        // Update the analytics user identifier
        analyticsTracker.setUserIdentifier(
            userIdentifier = UserIdentifier(
                id = currentUser?.id,
                email = email,
                firstName = firstName,
                lastName = lastName
            )
        )

        // Save the last primary ticket passenger
        appSettings.lastPrimaryTicketPassenger = primaryTicketPassenger
    }


    /**
     * Order matters: injection precedes any service use, the layout precedes view lookups, and
     * passengers are created and prefilled before setupViews gives them to the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        setContentView(R.layout.activity_booking_passengers_info)

        // Fallback on finish if the current search is null
        currentTicketSearch = ticketsService.getLastSearch() ?: run {
            // Returning after finish skips the remaining setup, which would read the uninitialised
            // search.
            finish()
            return
        }

        addPassengersFromSearch()
        prefillLeadPassenger()
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including when returning from the passenger details screen.
        analyticsTracker.trackScreen(ScreenName.BOOKING_OVERVIEW)
        analyticsTracker.trackEvent(TicketSearchEvent.TICKET_OVERVIEW_VIEWED)
    }

    /**
     * Acts only when focus is gained: it swaps in the outlined background and sets the given start
     * icon, with 0 clearing it; losing focus changes nothing.
     */
    private class FocusHighlightListener(@DrawableRes private val startDrawableRes: Int) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                v?.setBackgroundResource(R.drawable.semi_rounded_background_white_gray_outline)
                (v as? EditText)?.setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawableRes, 0, 0, 0)
            }
        }
    }

}

/*
 * Shows the itineraries for one leg of the fare held by the tickets service, lets the user pick
 * one, saves it, and then moves on. onCreate injects the dependencies, then readIntentExtras
 * resolves the leg from the intent extra and the selected fare, and bindViews fills the list and
 * preselects its first itinerary. Pressing select calls confirmSelection, which saves the choice
 * through the service and, on success, opens this same screen for leg "2" or, otherwise, the
 * passenger info screen. The fields legNumber, fare, leg, generalInfo and selectedItinerary are
 * set by these steps and read by the later ones.
 */
package io.norvotec.insurance.booking.tickets.itinerary

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setClickListener
import app.analytics.events.ScreenName
import app.analytics.events.TicketOutboundViewedEvent
import app.analytics.events.TicketSearchEvent
import app.analytics.events.trackScreen as setCurrentScreen
import app.ui.extensions.viewLifecycleById
import app.flights.TicketsService
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.booking.passengers.BookingPassengersInfoActivity
import io.norvotec.insurance.booking.search.TicketPurchaseInfoActivity
import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.model.TicketFareLeg
import io.norvotec.insurance.model.TicketFareLegItinerary
import ui.itinerary.SelectItineraryAdapter
import javax.inject.Inject

class SelectTicketItineraryActivity : AppCompatActivity() {

    @Inject
    lateinit var ticketsService: TicketsService

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private val itinerariesRecycler by viewLifecycleById<RecyclerView>(R.id.select_itinerary_options)
    private val selectButton by viewLifecycleById<View>(R.id.select_itinerary_select_button)

    // "1" is the outbound leg, "2" the return leg
    private var legNumber = "1"
    /**
     * Computed in bindViews before the adapter is created, and read by initHeader when the adapter
     * binds the header, so it must be set first.
     */
    private var titleRes = 0

    private var fare: TicketFare? = null
    private var leg: TicketFareLeg? = null
    private var generalInfo: TicketFareGeneralInfo? = null
    private var selectedItinerary: TicketFareLegItinerary? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)
        setContentView(R.layout.activity_select_ticket_itinerary)

        readIntentExtras()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
        // Any leg number other than "1" is reported as the return flight screen.
        if (legNumber == "1") {
            analyticsTracker.setCurrentScreen(ScreenName.OUTBOUND_FLIGHT)
            analyticsTracker.trackBundleEvent(TicketOutboundViewedEvent(generalInfo, leg))
        } else {
            analyticsTracker.setCurrentScreen(ScreenName.RETURN_FLIGHT)
            analyticsTracker.trackEvent(TicketSearchEvent.TICKET_RETURN_VIEWED)
        }
    }

    private fun readIntentExtras() {
        // The same extra key is written by start; the leg number is used as the key into both the
        // leg summaries map and the legs map.
        val legNumber = intent?.getStringExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TICKET_FARE_LEG_NUMBER").orEmpty()
        val fare = ticketsService.getSelectedFare()
        val legSummary = fare?.summary?.legSummaries?.get(legNumber)
        // Only the first entry of the leg's list is used; its itineraries fill the list.
        val leg = fare?.legs?.get(legNumber)?.firstOrNull()
        // After finish, onCreate still goes on to bindViews; with leg and generalInfo unset, the
        // adapter is skipped and only the title and the click listener are set.
        if (fare == null || legSummary == null || leg == null) {
            finish()
            return
        }
        this.legNumber = legNumber
        this.generalInfo = TicketFareGeneralInfo.fromFareLeg(fare, legSummary)
        this.fare = fare
        this.leg = leg
    }

    private fun bindViews() {
        // The title depends on whether the fare has a "2" leg. For example, with legs "1" and "2"
        // and legNumber "2", the return title is chosen; with only leg "1", the one-way title is
        // used.
        val containsTwoLegs = fare?.legs?.containsKey("2") == true

        titleRes = if (containsTwoLegs) {
            if (legNumber == "1") {
                R.string.select_itinerary_title_outbound
            } else {
                R.string.select_itinerary_title_return
            }
        } else {
            R.string.select_itinerary_title_one_way
        }

        leg?.itineraries?.let { itineraries ->
            generalInfo?.let { generalInfo ->
                itinerariesRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                itinerariesRecycler.adapter = SelectItineraryAdapter(
                    itineraries,
                    generalInfo,
                    showPricesAsZeroAdditional = legNumber != "1",
                    initiallySelectedPosition = 0,
                    header = R.layout.list_header_select_itinerary,
                    footer = R.layout.list_footer_select_itinerary,
                    onBindHeader = ::initHeader,
                    onBindFooter = ::initFooter
                ).apply {
                    onItemSelected = ::onItineraryItemSelected
                }

                // The adapter starts with position 0 selected, so the same item is passed to the
                // handler here. This stores the selection and enables the button without a tap; an
                // empty list leaves both unchanged.
                itineraries.getOrNull(0)?.let(::onItineraryItemSelected)
            }
        }

        selectButton.setClickListener(this) {
            confirmSelection()
        }
    }

    private fun onItineraryItemSelected(itinerary: TicketFareLegItinerary) {
        selectedItinerary = itinerary
        selectButton.isEnabled = true
    }

    private fun confirmSelection() {
        // With nothing selected, the click does nothing.
        val selectedItinerary = selectedItinerary ?: return

        // On error, this screen closes and the callback returns false. On success, this screen is
        // not finished, so it stays behind the next one.
        ticketsService.saveLegItinerary(
            legNumber = legNumber,
            itinerary = selectedItinerary,
            handleSuccess = { proceedToNextLeg() },
            handleError = {
                finish()
                false
            }
        )
    }

    private fun proceedToNextLeg() {
        if (legNumber == "1"
            && fare?.legs?.containsKey("2") == true
        ) {
            // A new instance of this screen is opened for the return leg; it reads the fare again
            // from the service.
            start(this, "2")
        } else {
            startActivity(Intent(this, BookingPassengersInfoActivity::class.java))
        }
    }

    /**
     * Called by the adapter when it binds the footer layout.
     */
    private fun initFooter(view: View) {
        val infoCard = view.findViewById<View>(R.id.select_itinerary_info_card)
        infoCard?.setClickListener(this) {
            startActivity(Intent(this, TicketPurchaseInfoActivity::class.java))
        }
    }

    /**
     * Called by the adapter when it binds the header layout; it uses titleRes, which bindViews has
     * already set.
     */
    private fun initHeader(view: View) {
        view.findViewById<View>(R.id.select_itinerary_back)?.setClickListener(this) {
            onBackPressed();
        }
        view.findViewById<TextView>(R.id.select_itinerary_title)?.setText(titleRes)
    }

    companion object {
        /**
         * legNumber should be a key present in the selected fare's legs and leg summaries;
         * otherwise the new screen finishes in readIntentExtras.
         */
        fun start(context: Context, legNumber: String) {
            context.startActivity(Intent(context, SelectTicketItineraryActivity::class.java).apply {
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_TICKET_FARE_LEG_NUMBER", legNumber)
            })
        }
    }

}

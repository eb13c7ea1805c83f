package io.norvotec.insurance.booking

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import io.norvotec.insurance.R
import io.norvotec.insurance.StandInTest
import io.norvotec.insurance.asked
import io.norvotec.insurance.booking.passengers.BookingPassengersInfoActivity
import io.norvotec.insurance.booking.search.searchTickets
import io.norvotec.insurance.idle
import io.norvotec.insurance.idleUntil
import io.norvotec.insurance.nextStarted
import io.norvotec.insurance.open
import io.norvotec.insurance.payments.BookingPaymentActivity
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Booking one searched fare through the passenger, booking and payment screens on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateBookingTest : StandInTest() {

    /**
     * Throws a NullPointerException at once if the id is missing from this activity's layout, so a
     * wrong id fails here rather than later.
     */
    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)!!

    /**
     * Returns the row view at an adapter position, laying the list out first so that the position
     * has a bound view holder.
     */
    private fun RecyclerView.row(position: Int): View {
        // Nothing lays the list out under the test runner, so it is measured and laid out by hand.
        // Without a layout, findViewHolderForAdapterPosition finds no holder.
        measure(0, 0)
        layout(0, 0, 1080, 4000)
        // The !! throws if the position falls outside the 4000-pixel-high box or outside the
        // adapter.
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Starts the app from its launcher (with [link], if any), searches SOF to LHR and picks the first fare's itinerary. */
    private fun passengersScreen(link: Uri? = null): BookingPassengersInfoActivity {
        val results = open(searchTickets("SOF", "LHR", link))
        // Position 1 is the first fare. Position 0 is the list's header, which SearchTicketsTest
        // builds on its own.
        results.view<RecyclerView>(R.id.search_results_list).row(1).findViewById<View>(R.id.fare_summary_container).performClick()
        // nextStarted gives the intent the fare tap started, and open turns it into the itinerary
        // screen.
        val itinerary = open(nextStarted(results))
        itinerary.view<View>(R.id.select_itinerary_select_button).performClick()
        // The cast fails the test if the itinerary button opens any screen other than the
        // passengers one.
        return open(nextStarted(itinerary)) as BookingPassengersInfoActivity
    }

    /** Opens the first passenger row, fills the details screen and hands its result back. */
    private fun fillPassenger(info: Activity, first: String, last: String) {
        // Taps the first passenger row, which starts the details screen for a result.
        info.view<RecyclerView>(R.id.passengers_info_passengers_recycler).row(0).performClick()
        // Keeps the request intent so that receiveResult can match the details screen's result to
        // it later.
        val asked = asked(info)
        val details = open(asked)
        details.view<AutoCompleteTextView>(R.id.ticket_passenger_details_personal_title_dropdown_input_autocomplete).apply {
            showDropDown()
            // Lets the drop-down fill its list before the first entry is chosen and completed into
            // the field.
            idle()
            listSelection = 0
            performCompletion()
        }
        details.view<EditText>(R.id.ticket_passenger_details_first_name).setText(first)
        details.view<EditText>(R.id.ticket_passenger_details_last_name).setText(last)
        details.view<View>(R.id.ticket_passenger_details_birth_date).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog counts months from zero, so 1990, 4, 1 sets the first of May 1990.
            updateDate(1990, 4, 1)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Lets the date picker's callback write the chosen date before the done button reads the
        // form.
        idle()
        details.view<View>(R.id.ticket_passenger_details_done_button).performClick()
        // Robolectric does not pass a finished activity's result back to its caller, so it is
        // handed to the passengers screen by hand.
        shadowOf(info).receiveResult(asked, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        info.view<EditText>(R.id.passengers_info_email).setText("ana@example.com")
        info.view<EditText>(R.id.passengers_info_phone).setText("+359888123456")
        // With a blank name this tap starts nothing, which passengerWithoutNameIsRefused relies
        // on.
        info.view<View>(R.id.passengers_info_continue_button).performClick()
        idle()
    }

    /** Continues from the passengers screen to the booking screen once its fare is verified. */
    private fun bookingScreen(info: Activity): CreateBookingActivity {
        val booking = open(nextStarted(info)) as CreateBookingActivity
        // Runs the main looper until the book button's container shows. Only then is the returned
        // screen ready for its buttons to be tapped.
        idleUntil { booking.view<View>(R.id.booking_book_button_container).visibility == View.VISIBLE }
        return booking
    }

    @Test
    fun oneAdultIsBookedAndTicketedAfterCardAuthorisation() {
        val info = passengersScreen()
        fillPassenger(info, "Ana", "Petrova")
        val booking = bookingScreen(info)
        // The bottom info line must read exactly the string resource's text.
        assertEquals(booking.getString(R.string.label_booking_bottom_info_text), booking.view<TextView>(R.id.booking_bottom_info_text).text.toString())
        booking.view<View>(R.id.booking_book_button).performClick()

        val payment = open(nextStarted(booking)) as BookingPaymentActivity
        // The booking screen's start of this one is listed too, so wait for the card page it asks a result of.
        idleUntil { (shadowOf(payment).peekNextStartedActivityForResult()?.requestCode ?: -1) >= 0 }
        val asked = asked(payment)
        val auth = open(asked)
        val web = auth.view<WebView>(R.id.payment_web_auth_web_view)
        // The last URL loaded is the card page, and the order and token are read from it below.
        val page = shadowOf(web).lastLoadedUrl
        // The card page posts its form and ends on the webhook, which the WebView then reports as loaded.
        val form = FormBody.Builder().add("order", page.substringAfterLast('/').substringBefore('?'))
            .add("token", page.substringAfter("token=")).add("decision", "approve").build()
        OkHttpClient().newCall(Request.Builder().url(page).post(form).build()).execute().use { assertEquals(200, it.code) }
        web.webViewClient.onPageFinished(web, BackendStandIn.baseUrl + "borica/webhook")
        // Hands the card page's result back to the payment screen, which then goes on to book and
        // ticket.
        shadowOf(payment).receiveResult(asked, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)

        val title = payment.view<TextView>(R.id.booking_payment_title)
        val success = payment.getString(R.string.booking_payment_status_booking_success)
        // Each check moves the main looper on by five seconds, so delayed status steps run before
        // the title is compared with the success text.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); title.text == success }
        assertEquals("TICKETING_SUCCESS", BackendStandIn.store.bookings.values.single().ticketStatus)
    }

    @Test
    fun passengerWithoutNameIsRefused() {
        val info = passengersScreen()
        // An empty first name is the only thing that differs from the successful booking.
        fillPassenger(info, "", "Petrova")

        // Continuing started no screen, so the passenger was refused.
        assertNull(shadowOf(info).nextStartedActivity)
        // The refused passenger's row marks its type label in red.
        assertEquals(info.getColor(R.color.red), info.view<RecyclerView>(R.id.passengers_info_passengers_recycler).row(0)
            .findViewById<TextView>(R.id.list_item_passenger_type).currentTextColor)
    }

    @Test
    fun creditBelowThePriceShowsInsufficientCredit() {
        // The agency link gives the user the stand-in's 50 EUR agency credit, less than the fare costs.
        val info = passengersScreen(Uri.parse("https://links.example/invite?agency-referral=AGENCY-50"))
        fillPassenger(info, "Ana", "Petrova")
        val booking = bookingScreen(info)
        val credit = booking.view<View>(R.id.booking_book_credit_button)
        // The credit button stays hidden until the booking screen has loaded the user's credit.
        idleUntil { credit.visibility == View.VISIBLE }
        credit.performClick()

        val message = booking.getString(R.string.error_message_insufficient_credit)
        idleUntil { ShadowToast.getTextOfLatestToast() == message }
        assertEquals(0, BackendStandIn.store.bookings.size)
    }
}

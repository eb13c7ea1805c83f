/*
 * Shows a fare's verified price breakdown and lets the user book it, either normally or with
 * agency credit. On every start it loads the credit amount and either verifies the fare or, if the
 * existing verification is over ten minutes old, returns to search. A successful verification
 * records the time, compares the old and new price, shows a change dialog and the breakdown, and
 * reveals the book button. Booking success opens payment. Verification and booking failures both
 * go through handleBookingFailure: a timeout opens an info screen that leads back to search, and
 * other errors show a toast. verificationTimestamp is kept in the instance state so the ten-minute
 * check survives recreation.
 */
package io.norvotec.insurance.booking

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as onDebouncedClick
import app.config.FeatureConfig
import net.gardanex.ApiError
import app.analytics.events.FareViewedEvent
import app.analytics.events.ScreenName
import app.analytics.events.TicketSearchEvent
import app.analytics.events.trackScreen
import app.util.CurrencyFormatter
import intents.PaymentIntents
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import app.binding.ActivityBookingBinding
import io.norvotec.insurance.message.InfoMessageActivity
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.Money
import io.norvotec.insurance.model.TicketFare
import io.norvotec.insurance.model.TicketFarePrice
import io.norvotec.insurance.model.TicketPassenger
import io.norvotec.insurance.model.TicketPassengerType
import io.norvotec.insurance.navigation.MainActivity
import io.norvotec.insurance.payments.BookingPaymentActivity
import io.norvotec.insurance.view.NorvotecDialog
import io.norvotec.insurance.view.InfoPopupWindow
import app.dialog.MessageContent
import app.flights.BookingFlow
import app.flights.TicketsService
import app.flights.UserRepository
import app.toast.ToastDuration
import app.toast.Toaster
import java.math.BigDecimal
import java.net.SocketTimeoutException
import javax.inject.Inject

class CreateBookingActivity : AppCompatActivity() {

    /**
     * The binding is built from ActivityBookingBinding::inflate and attached by setContentBinding
     * in onCreate, so views are only used after that call.
     */
    private val view: ActivityBookingBinding by viewBindingLifecycle(ActivityBookingBinding::inflate)

    /**
     * This and the other injected services are filled by appComponent.inject in onCreate, and
     * nothing may touch them before that line runs.
     */
    @Inject
    lateinit var ticketsService: TicketsService

    @Inject
    lateinit var bookingsService: BookingFlow

    @Inject
    lateinit var usersService: UserRepository

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    /**
     * Set from the intent extra in onCreate. If the extra is absent, onCreate finishes before
     * assigning it, and Android then skips onStart, so verifyFareIfStale never reads it unset.
     */
    private lateinit var passengers: List<TicketPassenger>
    /**
     * Epoch millis of the last successful verification in this instance. The value 0 means none,
     * which makes any already verified fare count as stale in verifyFareIfStale.
     */
    private var verificationTimestamp = 0L

    /**
     * Whatever the info screen returns, the user is sent back to search.
     */
    private val infoLauncher = registerForActivityResult(InfoMessageActivity.MessageResultContract()) {
        finishToSearch()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the time lets a recreated activity keep the real verification age instead of
        // falling back to 0 and being sent to search at once.
        outState.putLong("io.norvotec.insurance.constant.SAVED_STATE_KEY_VERIFICATION_TIMESTAMP", verificationTimestamp)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before setContentBinding and setupViews, because the click handlers
        // and lifecycle callbacks use the injected services.
        FlightsApplication.appComponent.inject(this)
        setContentBinding(view)
        // An unchecked cast: a missing extra or one of the wrong type ends the activity instead of
        // crashing.
        passengers = (intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGERS") as? List<TicketPassenger>) ?: return finish()
        // A restored value takes precedence. On a fresh start the field keeps its initial 0.
        verificationTimestamp = savedInstanceState?.getLong("io.norvotec.insurance.constant.SAVED_STATE_KEY_VERIFICATION_TIMESTAMP") ?: verificationTimestamp
        setupViews()
    }

    private fun setupViews() = with(view) {
        // The booking request starts from here, and the tap is logged before the flow starts.
        bookButton.onClick(this@CreateBookingActivity) {
            analyticsTracker.trackEvent(TicketSearchEvent.FARE_DETAILS_OK_PRESSED)
            startBookingFlow()
        }

        bookCreditButton.onDebouncedClick(2000L) {
            startCreditBookingFlow()
        }

        close.onDebouncedClick(500L) {
            onBackPressed()
        }

        // LinkMovementMethod makes links inside the terms text respond to taps.
        terms.movementMethod = LinkMovementMethod.getInstance()

        // The if-expression both wires the click handler and yields the visibility, so the info
        // button appears only when the feature flag is on.
        priceServiceFeeLabelInfo.isVisible = if (FeatureConfig.bookingPriceBreakdownInfoButton.value) {
            priceServiceFeeLabelInfo.onDebouncedClick(1000L) {
                val popup = InfoPopupWindow(R.layout.view_service_fee_info_popup, root)
                popup.showAsDropDown(priceServiceFeeLabelInfo)
                analyticsTracker.trackEvent(TicketSearchEvent.FARE_DETAILS_INFO_VIEWED)
            }
            true
        } else {
            false
        }
    }

    /**
     * Back never leaves directly. Confirming the dialog goes to search, and cancelling keeps the
     * screen.
     */
    override fun onBackPressed() {
        showCloseConfirmation()
    }

    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreen(ScreenName.BOOKING_FARE_INFO)
    }

    /**
     * onStart runs on every return to the foreground, so the credit is refreshed and the fare's
     * age is checked each time the screen becomes visible.
     */
    override fun onStart() {
        super.onStart()
        loadCreditAmount()
        verifyFareIfStale()
    }

    /**
     * There are two cases. With no verified fare, a verify request runs and success goes to
     * onVerifySuccess. With an existing one, the age is checked against 600000 ms: for example,
     * verification at 12:00 and a return at 12:11 means the timestamp is below now minus ten
     * minutes, so the screen leaves to search.
     */
    private fun verifyFareIfStale() {
        if (ticketsService.getVerifiedFare() == null) {
            ticketsService.verifyFare(this, supportFragmentManager, passengers, ::onVerifySuccess) { error ->
                handleBookingFailure(error)
                true
            }
        } else if (verificationTimestamp < (System.currentTimeMillis() - 10 * 60 * 1000)) {
            // A verification older than ten minutes is no longer trusted.
            finishToSearch()
        }
    }

    /**
     * Success leads to payment, and failure shares handleBookingFailure with verification.
     */
    private fun startBookingFlow() {
        bookingsService.createBooking(this, supportFragmentManager, { proceedToPayment() }) { error ->
            handleBookingFailure(error)
            true
        }
    }

    /**
     * This follows the same flow as startBookingFlow but books against the agency credit.
     */
    private fun startCreditBookingFlow() {
        bookingsService.createBookingWithCredit(this, supportFragmentManager, { proceedToPayment() }) { error ->
            handleBookingFailure(error)
            true
        }
    }

    /**
     * This runs only when the user's agency has credit. A failed fetch still shows the credit
     * button, with the amount displayed as zero.
     */
    private fun loadCreditAmount() {
        if (usersService.getUser()?.hasAgencyWithCredit == true) {
            usersService.fetchCreditAmount(this, { showCreditButton(it.amount) }) {
                showCreditButton(credit = null)
                true
            }
        }
    }

    /**
     * The search result is cleared before navigating to the search tab, then finishAffinity closes
     * this activity and those below it in the task.
     */
    private fun finishToSearch() {
        ticketsService.clearSearchResult()
        MainActivity.navigateTo(this, MainActivity.NavigationItem.SEARCH_TICKETS, true)
        finishAffinity()
    }

    /**
     * If the old fare had a discounted price, both discounted prices are compared; otherwise both
     * combined prices are. Example: old discounted price 120 and new 110 means useDiscountPrice is
     * true, and the dialog reports a drop. If any needed value is null, the user goes back to
     * search and the breakdown is never shown.
     */
    private fun onVerifySuccess(fare: TicketFare) {
        verificationTimestamp = System.currentTimeMillis()
        val new = fare.ticketTotalPrice
        val old = ticketsService.getSelectedFare()?.ticketTotalPrice

        // Discounted prices are compared only when the previously selected fare had one.
        val useDiscountPrice = old?.combinedWithDiscountPrice != null
        val oldPrice = if (useDiscountPrice) old?.combinedWithDiscountPrice else old?.combinedPrice
        val newPrice = if (useDiscountPrice) new?.combinedWithDiscountPrice else new?.combinedPrice

        if (newPrice?.currency != null && oldPrice?.amount != null && new != null && newPrice.amount != null) {
            showPriceChangeDialog(newPrice.currency, oldPrice.amount, newPrice.amount)
            showPriceBreakdown(new)
            view.bookButtonContainer.isVisible = true
            analyticsTracker.trackBundleEvent(FareViewedEvent(new))
        } else {
            finishToSearch()
        }
    }

    /**
     * Only a RequestError wrapping a SocketTimeoutException counts as a timeout. A ResponseError
     * whose body has error code 1402 gets the insufficient-credit toast, and every other error
     * gets the generic retry toast.
     */
    private fun handleBookingFailure(error: ApiError) {
        val isTimeout = error is ApiError.RequestError && error.throwable is SocketTimeoutException
        with(view) {
            if (isTimeout) {
                analyticsTracker.trackEvent(TicketSearchEvent.BOOKING_TIMEOUT)
                infoLauncher.launch(
                    MessageContent(
                        titleRes = R.string.booking_timeout_title,
                        textRes = R.string.booking_timeout_message,
                        imageRes = R.drawable.artwork_noservice,
                        confirmButtonRes = R.string.button_ok,
                        isContextual = false,
                    )
                )
            } else {
                val message = if (error is ApiError.ResponseError && error.body?.errorCode == 1402) {
                    R.string.error_message_insufficient_credit
                } else {
                    R.string.error_message_try_again
                }

                Toaster.show(this@CreateBookingActivity, message, ToastDuration.LENGTH_LONG)
                // The book button is made clickable again so the user can retry after a
                // non-timeout error.
                bookButton.isClickable = true
            }
        }
    }

    /**
     * The search result is cleared before leaving. PaymentIntents.prepare fills the payment
     * intent, and finishAffinity removes the booking screens beneath it.
     */
    private fun proceedToPayment() {
        ticketsService.clearSearchResult()
        startActivity(Intent(this, BookingPaymentActivity::class.java).apply { PaymentIntents.prepare(this) })
        finishAffinity()
    }

    private fun showCloseConfirmation() {
        AlertDialog.Builder(this)
            .setTitle(R.string.booking_confirm_close_title)
            .setMessage(R.string.booking_confirm_close_message)
            .setPositiveButton(R.string.button_ok) { _, _ -> finishToSearch() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A null credit is shown as zero, and the amount is always formatted as EUR, whatever the
     * fare's currency.
     */
    private fun showCreditButton(credit: BigDecimal?) = with(view) {
        val amount = CurrencyFormatter.formatCurrencyTwoDecimals(Currency.EUR, credit ?: BigDecimal.ZERO, this@CreateBookingActivity)
        bookCreditButton.text = getString(R.string.button_book_trip_credit_format, amount)
        bookCreditButton.isVisible = true
    }

    /**
     * compareTo ignores scale, so 10.0 and 10.00 count as equal and no dialog appears. A positive
     * result means the old price was higher, which selects the "price down" text; for example, 120
     * versus 110 gives 1.
     */
    private fun showPriceChangeDialog(currency: Currency, oldPrice: BigDecimal, newPrice: BigDecimal) {
        val compare = oldPrice.compareTo(newPrice)
        if (compare == 0) return
        val old = CurrencyFormatter.formatCurrency(currency, oldPrice, this@CreateBookingActivity)
        val new = CurrencyFormatter.formatCurrency(currency, newPrice, this@CreateBookingActivity)
        val text = if (compare > 0) {
            getString(R.string.ticket_booking_price_changed_down_text_format, old, new)
        } else {
            getString(R.string.ticket_booking_price_changed_up_text_format, old, new)
        }
        NorvotecDialog.Builder()
            .setImageRes(R.drawable.artwork_chart)
            .setTitleRes(R.string.ticket_booking_verified_price_changed_title)
            .setMessage(text)
            .setPositiveButtonRes(R.string.button_continue)
            .build().show(supportFragmentManager, null)
    }

    /**
     * A missing adult entry defaults to one adult, and its row then shows the combined price.
     * Child and infant rows are shown only when their count is non-zero and a price is present.
     * The traveler count sums all three types: for example, 2 + 1 + 0 gives 3.
     */
    private fun showPriceBreakdown(fare: TicketFarePrice) = with(view) {
        val adult = fare.breakdown?.firstOrNull { it.passengerType == TicketPassengerType.ADULT }
        val child = fare.breakdown?.firstOrNull { it.passengerType == TicketPassengerType.CHILD }
        val infant = fare.breakdown?.firstOrNull { it.passengerType == TicketPassengerType.INFANT }
        val adultCount = adult?.count ?: 1
        val childCount = child?.count ?: 0
        val infantCount = infant?.count ?: 0
        // The currency comes from the service fee, falling back to EUR. It is used for all three
        // fee rows.
        val currency = fare.serviceFee?.currency ?: Currency.EUR
        val combinedPrice = if (fare.price != null) CurrencyFormatter.formatMoneyTwoDecimals(fare.price, this@CreateBookingActivity) else ""

        priceTravelersCombinedLabel.text = getString(R.string.booking_price_travelers_combined_label_format, adultCount + childCount + infantCount)
        priceTravelersCombined.text = combinedPrice

        priceTravelersAdultsLabel.text = getString(R.string.booking_price_travelers_adults_format, adultCount)
        priceTravelersAdults.text = if (adult?.price != null) CurrencyFormatter.formatMoneyTwoDecimals(adult.price, this@CreateBookingActivity) else combinedPrice

        if (childCount != 0 && child?.price != null) {
            priceTravelersChildrenLabel.text = getString(R.string.booking_price_travelers_children_format, childCount)
            priceTravelersChildren.text = CurrencyFormatter.formatMoneyTwoDecimals(child.price, this@CreateBookingActivity)
            priceTravelersChildrenLabel.isVisible = true
            priceTravelersChildren.isVisible = true
        } else {
            priceTravelersChildrenLabel.isVisible = false
            priceTravelersChildren.isVisible = false
        }

        if (infantCount != 0 && infant?.price != null) {
            priceTravelersInfantsLabel.text = getString(R.string.booking_price_travelers_infants_format, infantCount)
            priceTravelersInfants.text = CurrencyFormatter.formatMoneyTwoDecimals(infant.price, this@CreateBookingActivity)
            priceTravelersInfantsLabel.isVisible = true
            priceTravelersInfants.isVisible = true
        } else {
            priceTravelersInfantsLabel.isVisible = false
            priceTravelersInfants.isVisible = false
        }

        // Taxes and fees are the airport fee plus the service fee, with a missing service fee
        // treated as zero: for example, 12.50 + 5.00 gives 17.50.
        val taxesAndFees = fare.airportFeeAmount.add(fare.serviceFee?.amount ?: BigDecimal.ZERO)
        priceTaxesAndFeesCombined.text = CurrencyFormatter.formatCurrencyTwoDecimals(currency, taxesAndFees, this@CreateBookingActivity)
        priceAirportFee.text = CurrencyFormatter.formatCurrencyTwoDecimals(currency, fare.airportFeeAmount, this@CreateBookingActivity)
        priceServiceFee.text = CurrencyFormatter.formatCurrencyTwoDecimals(currency, fare.serviceFee?.amount ?: BigDecimal.ZERO, this@CreateBookingActivity)

        // When the combined amount is null, the total and discount views keep whatever text they
        // already had.
        if (fare.combinedPrice?.amount != null) {
            val newPrice = fare.combinedWithDiscountPrice
            if (newPrice?.amount != null) {
                // The discount is the discounted price minus the combined price, so a real
                // discount is negative: for example, 90 − 100 gives −10.
                val discount = newPrice.amount.subtract(fare.combinedPrice.amount)
                val discountlFormatted = CurrencyFormatter.formatMoneyTwoDecimals(Money(discount, newPrice.currency), this@CreateBookingActivity)
                priceDiscountCombined.text = discountlFormatted
                priceTotal.text = CurrencyFormatter.formatMoneyTwoDecimals(newPrice, this@CreateBookingActivity)

                // The referral row reuses the same discount figure and is hidden when the fare has
                // no referral percent.
                val referralPercent = fare.referralDiscountPercent
                if (referralPercent != null) {
                    priceDiscountReferralPercentLabel.text = getString(R.string.booking_price_discount_referral_percent_format, referralPercent)
                    priceDiscountReferral.text = discountlFormatted
                } else {
                    priceDiscountReferralPercentLabel.isVisible = false
                    priceDiscountReferral.isVisible = false
                }
                priceDiscountContainer.isVisible = true
            } else {
                priceDiscountContainer.isVisible = false
                priceTotal.text = CurrencyFormatter.formatMoneyTwoDecimals(fare.combinedPrice, this@CreateBookingActivity)
            }
        }

        // The breakdown container becomes visible only after all rows have been filled.
        priceBreakdown.isVisible = true
    }

    companion object {
        /**
         * Passengers are passed as an ArrayList, which is Serializable, to match the
         * serializable-extra read and cast in onCreate.
         */
        fun start(context: Context, passengers: ArrayList<TicketPassenger>) {
            val intent = Intent(context, CreateBookingActivity::class.java).apply {
                putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_PASSENGERS", passengers)
            }
            context.startActivity(intent)
        }
    }
}

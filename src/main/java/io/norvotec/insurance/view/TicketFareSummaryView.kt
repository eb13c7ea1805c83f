/*
 * Card showing a flight fare: a non-scrolling list of legs, chips for airline, cabin class and
 * baggage, and a price block. bindFareInfo and showZeroAdditionalPrice both call bindGeneralInfo
 * first for the legs and chips. They then differ only in how they fill and show the price,
 * original, discount and secondary views. Clickability, focusability and click listeners are
 * forwarded from this view to the inner container, so the container is what reacts to touch.
 */
package io.norvotec.insurance.view

import app.search.result.FlightLegsAdapter
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvator.sdk.view.findViewLazy as bindView
import app.config.LocaleDates
import app.util.CurrencyFormatter
import io.norvotec.insurance.R
import io.norvotec.insurance.model.BaggageAllowanceUnit
import io.norvotec.insurance.model.TicketFareGeneralInfo
import io.norvotec.insurance.model.TicketFareLegSummary
import io.norvotec.insurance.model.getZeroAdditionalPrimaryPriceString

class TicketFareSummaryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Defaults from the locale check and can be overridden by the showSecondaryPrice XML
     * attribute. bindFareInfo reads it on each call, so set it before binding.
     */
    var showSecondaryPrice: Boolean = LocaleDates.isBulgarian()

    private val containerView by bindView<View>(R.id.fare_summary_container)
    private val flightsRecycler by bindView<RecyclerView>(R.id.fare_summary_flights_options_list)
    private val priceView by bindView<TextView>(R.id.fare_summary_flights_price)
    private val discountView by bindView<TextView>(R.id.fare_summary_discount)
    private val originalPriceView by bindView<TextView>(R.id.fare_summary_flights_original_price)
    private val secondaryPriceView by bindView<TextView>(R.id.fare_summary_flights_secondary_price)
    private val airlineChip by bindView<NorvotecChipView>(R.id.fare_summary_flights_airline)
    private val cabinClassChip by bindView<NorvotecChipView>(R.id.fare_summary_flights_cabin_class)
    private val baggageChip by bindView<NorvotecChipView>(R.id.fare_summary_flights_included_baggage)

    /**
     * Set only at the end of init. Before then, the setClickable and setFocusable overrides skip
     * forwarding to containerView, because the lazily found container may not exist yet. init
     * copies the current values over itself just before setting this flag.
     */
    private var initialized = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ticket_fare_summary, this, true)
        context.obtainStyledAttributes(
            attrs,
            R.styleable.TicketFareSummaryView,
            0, 0
        ).apply {
            showSecondaryPrice = getBoolean(R.styleable.TicketFareSummaryView_showSecondaryPrice, showSecondaryPrice)
            getDrawable(R.styleable.TicketFareSummaryView_fareInfoBackground)?.let { drawable ->
                containerView.background = drawable
            }
        }.recycle()
        // The original price is always struck through; it is shown only when a discounted price
        // replaces it.
        originalPriceView.paintFlags = originalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        containerView.isClickable = isClickable
        containerView.isFocusable = isFocusable
        initialized = true
    }

    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (initialized) containerView.isClickable = clickable
    }

    override fun setFocusable(focusable: Boolean) {
        super.setFocusable(focusable)
        if (initialized) containerView.isFocusable = isFocusable
    }

    /**
     * The listener goes to the container only; this view itself never receives it.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        containerView.setOnClickListener(listener)
    }

    fun setFareInfoBackground(@DrawableRes resId: Int) {
        containerView.setBackgroundResource(resId)
    }

    fun setPriceText(text: String) {
        priceView.text = text
    }

    private fun bindGeneralInfo(generalInfo: TicketFareGeneralInfo, legsInfo: List<TicketFareLegSummary>) {
        // A new layout manager and adapter are created on every bind; suppressLayout(true) then
        // blocks the recycler's own layout passes and scrolling.
        flightsRecycler.layoutManager = LinearLayoutManager(context)
        flightsRecycler.adapter = FlightLegsAdapter(legsInfo)
        flightsRecycler.suppressLayout(true)

        airlineChip.text = generalInfo.airline?.name
        cabinClassChip.setTextRes(generalInfo.cabinClass?.labelResId)

        // A null quantity shows as 0 and a null unit as UNKNOWN's name; only a null
        // baggageAllowance hides the chip.
        generalInfo.baggageAllowance?.apply {
            val value = quantity ?: 0
            val unit = unit ?: BaggageAllowanceUnit.UNKNOWN
            baggageChip.text = context.getString(
                R.string.search_results_baggage_unit_format,
                value, context.getString(unit.displayNameRes)
            )
            baggageChip.visibility = VISIBLE
        } ?: run {
            baggageChip.visibility = GONE
        }
    }

    fun bindFareInfo(generalInfo: TicketFareGeneralInfo, legSummaries: List<TicketFareLegSummary>) {
        bindGeneralInfo(generalInfo, legSummaries)

        val displayPrices = generalInfo.displayPrices
        // Without a discounted price, the plain primary price is shown alone. With one, the
        // discounted price takes the main slot and the plain price moves to the struck-through
        // view. If displayPrices itself is null, the price text is cleared.
        if (displayPrices?.primaryPriceWithDiscount == null) {
            priceView.text = displayPrices?.primaryPrice?.let { CurrencyFormatter.formatMoneyTwoDecimals(it, context) }
            originalPriceView.isVisible = false
        } else {
            priceView.text = displayPrices.primaryPriceWithDiscount.let { CurrencyFormatter.formatMoneyTwoDecimals(it, context) }
            originalPriceView.text = displayPrices.primaryPrice?.let { CurrencyFormatter.formatMoneyTwoDecimals(it, context) }
            originalPriceView.isVisible = true
        }

        val referralDiscountPercent = generalInfo.ticketTotalPrice?.referralDiscountPercent
        // The discount label appears only when the total price carries a referral percent.
        referralDiscountPercent?.apply {
            discountView.text = context.getString(R.string.ticket_fare_discount_percent_format, this)
            discountView.isVisible = true
        } ?: run {
            discountView.isVisible = false
        }

        // secondary price to show
        val secondaryPrice = when {
            !showSecondaryPrice -> null
            displayPrices?.primaryPriceWithDiscount != null && displayPrices.secondaryPriceWithDiscount != null ->
                displayPrices.secondaryPriceWithDiscount
            else -> displayPrices?.secondaryPrice
        }
        if (secondaryPrice != null) {
            secondaryPriceView.text = CurrencyFormatter.formatMoneyTwoDecimals(secondaryPrice, context)
            secondaryPriceView.isVisible = true
        } else {
            secondaryPriceView.isVisible = false
        }
    }

    /**
     * Binds the legs and chips, and hides the discount, original and secondary price views.
     */
    fun showZeroAdditionalPrice(generalInfo: TicketFareGeneralInfo, legSummaries: List<TicketFareLegSummary>) {
        bindGeneralInfo(generalInfo, legSummaries)

        // The text comes from the model's own formatter, not from CurrencyFormatter.
        val text = generalInfo.displayPrices.getZeroAdditionalPrimaryPriceString(context)

        priceView.text = text
        discountView.isVisible = false
        originalPriceView.isVisible = false
        secondaryPriceView.isVisible = false
    }
}

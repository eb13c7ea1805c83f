/*
 * Shows a compensation coverage as minutes and a currency-formatted amount, either as fixed labels
 * through showSelectedCoverage or on a slider set up by initSlider. initSlider wraps the slider in
 * a CoverageSliderController. Each change from the controller goes to coverageChangeListener, then
 * to the minute history, then to the labels. Each drag resets minutesHistory on touch start and
 * sends placement and moves events to analyticsTracker on release. selectedCurrency is read by
 * both the label and sign updates, so it is always assigned before either runs.
 */
package io.norvotec.insurance.view

import app.analytics.AnalyticsTracker
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvator.sdk.view.viewBindingLazy as viewBinding
import app.analytics.events.SliderMovesEvent
import app.analytics.events.SliderPlacedEvent
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.Currency.BTC
import io.norvotec.insurance.model.Currency.EUR
import java.math.BigDecimal
import kotlin.math.floor
import app.util.CoverageSliderController
import app.util.CurrencyFormatter

class CompensationSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyle, defStyleRes) {

    private val binding by viewBinding(CompensationSliderViewBinder)
    private var sliderController: CoverageSliderController? = null
    private var selectedCurrency = Currency.EUR

    /**
     * Minutes visited during the current drag, reduced to its start, each reversal of direction
     * and the latest value.
     */
    private var minutesHistory = ArrayList<Int>()

    /**
     * It is lateinit and read when a drag ends, so it must be assigned before the first drag
     * finishes.
     */
    lateinit var analyticsTracker: AnalyticsTracker
    var coverageChangeListener: ((Int?, BigDecimal?) -> kotlin.Unit)? = null

    val selectedCoverageMinutes get() = sliderController?.selectedMinutes
    val selectedCoverageAmount get() = sliderController?.selectedAmount

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_compensation_slider, this, true)
        FlightsApplication.appComponent.inject(this)
    }

    private fun updateCoverageLabels(
        coverageMinutes: Int?,
        coverageAmount: BigDecimal?
    ) {
        binding.slider.bubbleText = coverageMinutes?.toString()
        binding.coveragePayTime.text =
            coverageMinutes?.toString()

        // A null amount leaves the previous amount text unchanged, unlike null minutes, which are
        // still written to both minute labels.
        coverageAmount?.let {
            binding.coverageAmount.text =
                when (selectedCurrency) {
                    EUR -> context.getString(
                        R.string.coverage_amount_format_eur,
                        CurrencyFormatter.formatNumber(selectedCurrency, it)
                    )
                    else -> CurrencyFormatter.formatNumber(selectedCurrency, it)
                }
        }
    }

    private fun updateCurrencySign() {
        when (selectedCurrency) {
            BTC -> {
                binding.coverageAmountSubscript.setText(R.string.currency_sign_btc)
                binding.coverageAmountSubscript.visibility = VISIBLE
            }
            else -> binding.coverageAmountSubscript.visibility = GONE
        }
    }

    private fun recordSelectedMinutes(selectedMinutes: Int) {
        // Repeated values are skipped. Example: from [10, 20], a move to 30 gives (20-30)*(10-30)
        // = 200 > 0, so the list becomes [10, 30]; a move to 15 then gives (30-15)*(10-15) = -75,
        // so it becomes [10, 30, 15].
        if (minutesHistory.isEmpty() || (minutesHistory.last() != selectedMinutes)) {
            // Drops the last point when it and the one before lie on the same side of the new value
            if (minutesHistory.size >= 2) {
                if ((minutesHistory.last() - selectedMinutes) *
                    (minutesHistory[minutesHistory.size - 2] - selectedMinutes) > 0
                ) {
                    minutesHistory.removeAt(minutesHistory.size - 1)
                }
            }

            minutesHistory.add(selectedMinutes)
        }
    }

    fun showSelectedCoverage(
        coverageMinutes: Int?,
        coverageAmount: BigDecimal?,
        currency: Currency
    ) {
        selectedCurrency = currency
        updateCurrencySign()

        updateCoverageLabels(coverageMinutes, coverageAmount)
        // Fixed display mode hides the slider section; initSlider shows it again.
        binding.sliderSection.visibility = GONE
    }

    fun initSlider(
        coverages: Map<Int, BigDecimal>,
        currency: Currency,
        defaultCoverageMinutes: Int?,
        initialCoverageMinutes: Int?
    ) {
        selectedCurrency = currency
        updateCurrencySign()

        // Each call replaces the controller, so the coverage getters and labels follow the newest
        // map.
        sliderController = CoverageSliderController(
            coverageMap = coverages,
            slider = binding.slider,
            preSelectedMinutes = defaultCoverageMinutes,
            selectedMinutes = initialCoverageMinutes
        )

        binding.sliderMaxLabel.text =
            context.getString(R.string.coverage_minute_format, sliderController?.firstMinutes)
        binding.sliderMinLabel.text =
            context.getString(R.string.coverage_minute_format, sliderController?.lastMinutes)

        updateCoverageLabels(sliderController?.selectedMinutes, sliderController?.selectedAmount)

        // The external listener is told first; then the change is added to the drag history and
        // the labels are refreshed.
        sliderController?.setOnCoverageChanged { selectedMinutes, amount ->
            coverageChangeListener?.invoke(selectedMinutes, amount)
            recordSelectedMinutes(selectedMinutes)
            updateCoverageLabels(selectedMinutes, amount)
        }

        binding.slider.beginTrackingListener = {
            minutesHistory = ArrayList<Int>()
            selectedCoverageMinutes?.let { minutesHistory.add(it) }
        }
        // The final position is recorded before reporting, so the moves event ends at the placed
        // value.
        binding.slider.endTrackingListener = {
            selectedCoverageMinutes?.let { recordSelectedMinutes(it) }
            selectedCoverageAmount?.let {
                // The amount is floored to a whole number, so 12.75 becomes 12.0. A null amount
                // sends no placement event, but the moves event is still sent.
                analyticsTracker.trackEvent(
                    SliderPlacedEvent(
                        selectedCoverageMinutes,
                        floor(it.toDouble())
                    )
                )
            }
            analyticsTracker.trackEvent(SliderMovesEvent(minutesHistory))
        }

        binding.sliderSection.visibility = VISIBLE
    }
}

/*
 * Toggles between BTC and EUR on each tap of its container, swapping the icons and moving a
 * selector to match, and reports the choice through currencyChangeListener. Every assignment to
 * selectedCurrency, whether from a tap or from code, refreshes the icons and calls the listener,
 * even when the value is unchanged. The initial BTC value bypasses the setter, so init draws the
 * icons itself without notifying anyone.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvator.sdk.view.viewBindingLazy as viewBinding
import io.norvotec.insurance.R
import app.binding.ViewCurrencySwitchBinding
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.Currency.BTC
import io.norvotec.insurance.model.Currency.EUR

class CurrencySwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyle, defStyleRes) {

    private val binding: ViewCurrencySwitchBinding by viewBinding(CurrencySwitchBinder)

    var currencyChangeListener: ((Currency) -> kotlin.Unit)? = null

    var selectedCurrency: Currency = BTC
        set(value) {
            field = value
            notifyCurrencyChanged()
        }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_currency_switch, this, true)
        setupClickListener()
        updateCurrencyIcons()
    }

    private fun setupClickListener() {
        binding.switchContainer.setOnClickListener {
            // Any currency other than BTC switches to BTC.
            selectedCurrency = if (selectedCurrency == BTC) EUR else BTC
        }
    }

    private fun notifyCurrencyChanged() {
        updateCurrencyIcons()
        currencyChangeListener?.invoke(selectedCurrency)
    }

    private fun updateCurrencyIcons() {
        // Every currency other than BTC is drawn as EUR.
        when (selectedCurrency) {
            BTC -> {
                binding.btc.setImageResource(R.drawable.ic_currency_btc_selected)
                binding.euro.setImageResource(R.drawable.ic_currency_euro)
                // Clearing the opposite constraint leaves the selector anchored only to the left
                // edge, and reassigning layoutParams makes the view apply the change.
                with(binding.selector.layoutParams as LayoutParams) {
                    rightToRight = LayoutParams.UNSET
                    leftToLeft = LayoutParams.PARENT_ID
                    binding.selector.layoutParams = this
                }
            }
            else -> {
                binding.btc.setImageResource(R.drawable.ic_currency_btc)
                binding.euro.setImageResource(R.drawable.ic_currency_euro_selected)
                // This mirrors the BTC case, with the selector pinned to the right edge instead.
                with(binding.selector.layoutParams as LayoutParams) {
                    leftToLeft = LayoutParams.UNSET
                    rightToRight = LayoutParams.PARENT_ID
                    binding.selector.layoutParams = this
                }
            }
        }
    }

    /**
     * Disabling removes the tap handler, so only code can change the currency; enabling installs
     * the handler again.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if(enabled){
            setupClickListener()
        }else{
            binding.switchContainer.setOnClickListener(null)
        }
    }

    fun setSubtitle(subtitle: CharSequence?){
        binding.subtitle.text = subtitle
    }

    fun setTitlesVisible(isVisible: Boolean){
        binding.title.visibility = if (isVisible) VISIBLE else GONE
        binding.subtitle.visibility = if (isVisible) VISIBLE else GONE
    }
}

/*
 * Formats BigDecimal amounts and Money with a single lazily created NumberFormat for the default
 * locale. formatNumber sets fraction digits and rounding, formatCurrency wraps that number in each
 * currency's string resource, and formatMoney adds handling for a missing amount or currency. The
 * TwoDecimals helpers fix two fraction digits with HALF_UP rounding.
 */
package app.util

import android.content.Context
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Currency
import io.norvotec.insurance.model.Money
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat

object CurrencyFormatter {

    /**
     * Shared instance; the locale is the default when it is first used.
     */
    private val numberFormat by lazy { NumberFormat.getInstance() }

    /**
     * Sets all three format settings on every call, so settings from an earlier call never carry
     * over. Example: EUR 12.99 with defaults gives "12" (0 digits, DOWN); BTC 0.1234567 gives
     * 0.123456.
     */
    fun formatNumber(
            currency: Currency, number: BigDecimal,
            maximumFractionDigits: Int? = null,
            minimumFractionDigits: Int? = null,
            roundingMode: RoundingMode = RoundingMode.DOWN): String {

        // The when covers every Currency value, so adding one requires a case here and one in
        // formatCurrency.
        numberFormat.maximumFractionDigits = maximumFractionDigits ?: when (currency) {
            Currency.EUR, Currency.USD, Currency.BGN -> 0
            Currency.BTC -> 6
        }

        // Without an explicit minimum, trailing zeros are dropped: 12.50 with max 2 prints as
        // 12.5.
        numberFormat.minimumFractionDigits = minimumFractionDigits ?: 0
        numberFormat.roundingMode = roundingMode

        return numberFormat.format(number)
    }

    fun formatCurrency(
            currency: Currency, number: BigDecimal,
            context: Context,
            maximumFractionDigits: Int? = null,
            minimumFractionDigits: Int? = null,
            roundingMode: RoundingMode = RoundingMode.DOWN): String {

        val numberStr = formatNumber(
                currency, number,
                maximumFractionDigits,
                minimumFractionDigits,
                roundingMode)

        return when (currency) {
            Currency.EUR -> context.getString(R.string.currency_format_eur, numberStr)
            Currency.USD -> context.getString(R.string.currency_format_usd, numberStr)
            Currency.BGN -> context.getString(R.string.currency_format_bgn, numberStr)
            Currency.BTC -> context.getString(R.string.currency_format_btc, numberStr)
        }
    }

    /**
     * Returns an empty string when amount is null. With no currency, it formats the number with
     * EUR defaults and the default arguments: no fraction digits, rounded down, and no currency
     * text.
     */
    fun formatMoney(
            money: Money, context: Context,
            maximumFractionDigits: Int? = null,
            minimumFractionDigits: Int? = null,
            roundingMode: RoundingMode = RoundingMode.DOWN): String {

        val amount = money.amount ?: return ""

        return money.currency?.let {
            formatCurrency(it, amount, context, maximumFractionDigits, minimumFractionDigits, roundingMode)
        } ?: formatNumber(Currency.EUR, amount)
    }

    /**
     * Two fixed digits with HALF_UP: 12.345 gives 12.35 and 12 gives 12.00, inside the currency's
     * string.
     */
    fun formatCurrencyTwoDecimals(currency: Currency, number: BigDecimal, context: Context): String =
            formatCurrency(currency, number, context, 2, 2, RoundingMode.HALF_UP)

    fun formatMoneyTwoDecimals(money: Money, context: Context): String =
            formatMoney(money, context, 2, 2, RoundingMode.HALF_UP)

}

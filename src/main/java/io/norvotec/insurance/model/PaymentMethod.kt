/*
 * Lists the payment methods. Each method carries a string resource for its label, and a when block
 * gives it a default currency.
 */
package io.norvotec.insurance.model

import android.content.Context
import androidx.annotation.StringRes
import io.norvotec.insurance.R

enum class PaymentMethod(@StringRes val stringResId: Int) {
    IBAN(R.string.payment_information_iban),
    BITCOIN(R.string.profile_payment_method_bitcoin);

    val defaultCurrency: Currency
        get() = when (this) {
            BITCOIN -> Currency.BTC
            IBAN -> Currency.EUR
        }

    companion object {
        /**
         * Labels come out in declaration order, so label i matches values()[i].
         */
        fun getStringLabels(context: Context): List<String> {
            return PaymentMethod.values().map { context.getString(it.stringResId) }
        }
    }
}

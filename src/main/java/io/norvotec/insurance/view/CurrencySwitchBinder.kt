package io.norvotec.insurance.view

import android.view.View
import io.norvotec.insurance.databinding.ViewCurrencySwitchBinding

/**
 * Binds the inflated currency switch layout for use with viewBinding.
 */
internal object CurrencySwitchBinder: (View) -> ViewCurrencySwitchBinding {
    override fun invoke(view: View) = ViewCurrencySwitchBinding.bind(view)
}

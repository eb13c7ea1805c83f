/*
 * A function object that binds the currency switch layout's generated binding to a given view.
 */
package io.norvotec.insurance.view

import android.view.View
import app.binding.ViewCurrencySwitchBinding

internal object CurrencySwitchBinder: (View) -> ViewCurrencySwitchBinding {
    override fun invoke(view: View) = ViewCurrencySwitchBinding.bind(view)
}

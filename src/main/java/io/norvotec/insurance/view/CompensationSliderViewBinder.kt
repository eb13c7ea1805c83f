/*
 * A function object that binds the compensation slider layout's generated binding to a given view.
 */
package io.norvotec.insurance.view

import android.view.View
import app.binding.ViewCompensationSliderBinding

internal object CompensationSliderViewBinder: (View) -> ViewCompensationSliderBinding {
    override fun invoke(view: View) = ViewCompensationSliderBinding.bind(view)
}

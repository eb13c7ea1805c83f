package io.norvotec.insurance.view

import android.view.View
import io.norvotec.insurance.databinding.ViewCompensationSliderBinding

/**
 * Binds the inflated slider layout; passed to viewBinding so the binding is created from this
 * view.
 */
internal object CompensationSliderViewBinder: (View) -> ViewCompensationSliderBinding {
    override fun invoke(view: View) = ViewCompensationSliderBinding.bind(view)
}

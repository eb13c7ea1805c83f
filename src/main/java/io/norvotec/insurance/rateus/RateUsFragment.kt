/*
 * Shows one rating step. newInstance stores the title, text and image resource ids in the
 * arguments bundle, and onViewCreated reads them back into the inflated layout. Because arguments
 * survive fragment recreation, the step's content comes back without the activity passing it
 * again.
 */
package io.norvotec.insurance.rateus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.binding.FragmentRateUsBinding
import app.ui.extensions.fragmentBindingLifecycle
import io.norvotec.insurance.R

class RateUsFragment : Fragment() {

    /**
     * Binds to the view returned by onCreateView, so it is usable from onViewCreated onward.
     */
    private val binding by fragmentBindingLifecycle(FragmentRateUsBinding::bind)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rate_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing bundle or key gives 0 as the resource id.
        binding.rateUsTitle.setText(arguments?.getInt("io.norvotec.constant.ARGUMENT_TITLE_RES") ?: 0)
        binding.rateUsText.setText(arguments?.getInt("io.norvotec.constant.ARGUMENT_TEXT_RES") ?: 0)
        binding.rateUsImage.setImageResource(arguments?.getInt("io.norvotec.constant.ARGUMENT_IMAGE_RES") ?: 0)
    }

    companion object {
        fun newInstance(@StringRes titleRes: Int, @StringRes textRes: Int, @DrawableRes imageRes: Int) =
            RateUsFragment().apply {
                // These keys must match the ones read in onViewCreated.
                arguments = Bundle().also { bundle ->
                    bundle.putInt("io.norvotec.constant.ARGUMENT_TITLE_RES", titleRes)
                    bundle.putInt("io.norvotec.constant.ARGUMENT_TEXT_RES", textRes)
                    bundle.putInt("io.norvotec.constant.ARGUMENT_IMAGE_RES", imageRes)
                }
            }
    }
}

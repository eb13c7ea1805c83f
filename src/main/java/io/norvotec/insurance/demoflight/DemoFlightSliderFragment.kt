/*
 * Shows a demo coverage slider built from a map of delay minutes to coverage amounts, and plays a
 * one-time press-and-release on it every time the fragment resumes. onViewCreated reads the map
 * from the arguments and connects a CoverageSliderController to the slider. It draws the first
 * selection and the end labels, then redraws whenever the selection changes. renderCoverage writes
 * the minutes to the bubble and the delay label, and the formatted amount to its own field. That
 * amount text is kept for getCoverageAmountText. The touch effect sends synthetic MotionEvents to
 * the slider through dispatchTouch.
 */
package io.norvotec.insurance.demoflight

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.DemoCoverageBinding
import app.ui.extensions.nullableFragmentBindingLifecycle
import app.util.CoverageSliderController
import io.norvotec.insurance.R
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.TreeMap

class DemoFlightSliderFragment : Fragment() {

    private val binding by nullableFragmentBindingLifecycle(DemoCoverageBinding::bind)
    private var coverageAmountText: String? = null
    /**
     * Uses the default locale's grouping with no fraction digits, and rounding DOWN cuts the
     * fraction off instead of rounding it, so an amount of 12.99 prints as 12.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance().apply {
        maximumFractionDigits = 0  // No decimals
        roundingMode = RoundingMode.DOWN // Round down
    }

    /**
     * Sends DOWN now and UP 1000 ms later through the slider's message queue, so the knob looks
     * held for one second; if the binding is already gone, no UP gets posted.
     */
    private val pulseCallback: () -> Unit = {
        // Mimic pressing the slider knob at its current position then releasing
        dispatchTouch(MotionEvent.ACTION_DOWN)
        binding?.coverageSlider?.postDelayed({
            dispatchTouch(MotionEvent.ACTION_UP)
        }, 1000) // Release after 1 second
    }

    private val resetCallback: () -> Unit = {
        dispatchTouch(MotionEvent.ACTION_UP)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_demo_slider, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so each return to the screen replays the pulse: the press comes
        // 500 ms after resume and the release 1500 ms after.
        schedulePulse()
    }

    private fun schedulePulse() {
        // Run the pulse once after 0.5 seconds
        binding?.coverageSlider?.postDelayed({
            pulseCallback.invoke()
        }, 500)

    }

    override fun onStop() {
        super.onStop()
        // Remove the callback to stop the pulse when the fragment is not visible
        binding?.coverageSlider?.removeCallbacks({
            pulseCallback.invoke()
        })

        binding?.coverageSlider?.removeCallbacks({
            resetCallback.invoke()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This key must match the one newInstance writes; because of the safe cast, a missing or
        // differently typed value leaves the slider unconfigured and shows no error.
        val args: Serializable? = arguments?.getSerializable("io.norvotec.insurance.constant.ARGUMENT_COVERAGES_LIST")
        (args as? TreeMap<Int, BigDecimal>)?.also { coveragesList ->
            binding?.coverageSlider?.also { slider ->
                CoverageSliderController(coveragesList, slider).also { ctr: CoverageSliderController ->

                    renderCoverage(ctr.selectedMinutes, ctr.selectedAmount)
                    binding?.sliderMinLabel?.text = getString(R.string.coverage_minute_format, ctr.lastMinutes)
                    binding?.sliderMaxLabel?.text = getString(R.string.coverage_minute_format, ctr.firstMinutes)

                    // Every selection change redraws the texts, which also refreshes the value
                    // that getCoverageAmountText returns.
                    ctr.setOnCoverageChanged { delayMinutes, price ->
                        renderCoverage(delayMinutes, price)
                    }
                }
            }
        }
    }

    private fun dispatchTouch(action: Int) {
        binding?.coverageSlider?.let {
            val now = SystemClock.uptimeMillis()
            // Create a MotionEvent at the current position of the slider
            val motionEvent = MotionEvent.obtain(
                now, now, action, it.width * it.position, it.height.toFloat() - 30f, 0
            )
            binding?.coverageSlider?.dispatchTouchEvent(motionEvent)
        }
    }

    /**
     * Each argument is handled on its own, so a null minutes or amount leaves the views for that
     * value as they were.
     */
    private fun renderCoverage(coverageMinutes: Int?, coverageAmount: BigDecimal?) {
        coverageMinutes?.also {
            binding?.coverageSlider?.bubbleText = it.toString()
            binding?.coverageDelay?.text = it.toString()
        }

        coverageAmount?.also {
            // Format the amount as EUR and set the coverage amount text
            coverageAmountText = getString(R.string.coverage_amount_format_eur, numberFormat.format(it))
            binding?.coverageAmount?.text = coverageAmountText
        }
    }

    /**
     * Returns the last amount text that was drawn; it stays null until an amount has been
     * rendered.
     */
    fun getCoverageAmountText(): String? {
        return coverageAmountText
    }

    companion object Factory {

        /**
         * Puts the map under the same key that onViewCreated reads, so the slider gets wired once
         * the view exists.
         */
        fun newInstance(coveragesList: TreeMap<Int, BigDecimal>): DemoFlightSliderFragment {
            val args = Bundle().also { it.putSerializable("io.norvotec.insurance.constant.ARGUMENT_COVERAGES_LIST", coveragesList) }
            return DemoFlightSliderFragment().also {
                it.arguments = args
            }
        }
    }
}

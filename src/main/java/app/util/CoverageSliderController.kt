package app.util

import com.ramotion.fluidslider.FluidSlider
import java.math.BigDecimal

/**
 * Drives a FluidSlider over the steps of a coverage map (delay minutes to amount). The knob snaps
 * to the nearest step; position 0 is the fewest minutes and position 1 the most, so firstMinutes is
 * the highest key and lastMinutes the lowest.
 */
class CoverageSliderController(
    coverageMap: Map<Int, BigDecimal>,
    private val slider: FluidSlider,
    preSelectedMinutes: Int? = null,
    selectedMinutes: Int? = null
) {
    /**
     * Sorted by minutes ascending, so index 0 is the fewest minutes.
     */
    private val steps = coverageMap.entries.sortedBy { it.key }.map { it.key to it.value }
    /**
     * Minutes that are null or not in the map fall back to the last step, the most minutes. With
     * no steps the index is -1 and the getters return null.
     */
    private var selectedIndex = steps.indexOfFirst { it.first == (selectedMinutes ?: preSelectedMinutes) }
        .takeIf { it >= 0 } ?: (steps.size - 1)
    private var listener: ((Int, BigDecimal?) -> Unit)? = null

    val firstMinutes: Int? get() = steps.lastOrNull()?.first
    val lastMinutes: Int? get() = steps.firstOrNull()?.first
    val selectedMinutes: Int? get() = steps.getOrNull(selectedIndex)?.first
    val selectedAmount: BigDecimal? get() = steps.getOrNull(selectedIndex)?.second

    init {
        // A controller made earlier for the same slider stops hearing it first.
        slider.positionListener = null
        slider.position = positionOf(selectedIndex)
        // Set after the first position, so the listener only hears the user's moves.
        slider.positionListener = { position ->
            val index = if (steps.size > 1) Math.round(position * (steps.size - 1)) else 0
            if (index != selectedIndex && index in steps.indices) {
                selectedIndex = index
                listener?.invoke(steps[index].first, steps[index].second)
            }
        }
        // On release the knob snaps back to the exact position of the selected step.
        slider.endTrackingListener = { slider.position = positionOf(selectedIndex) }
    }

    /** The listener gets the minutes and amount of each newly reached step. */
    fun setOnCoverageChanged(listener: (selectedMinutes: Int, amount: BigDecimal?) -> Unit) {
        this.listener = listener
    }

    /**
     * Example: index 2 of 5 steps gives 2 / 4 = 0.5. A single step sits at 0.
     */
    private fun positionOf(index: Int) = if (steps.size > 1) index.toFloat() / (steps.size - 1) else 0f
}

/*
 * Turns RangeSeekBar into a step picker whose public step indices sit one below the parent's
 * positions, leaving an unused position at each end. setSteps stores one extra step, and touch is
 * clamped so the thumb stays between the ends. setTickMarkTextArray pads the labels to match these
 * positions. External range listeners are ignored. onSelectedStepChangeListener reports progress
 * minus one when the left thumb is released, and setSelectedStep reports with fromUser false.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.Utils

class DiscreteSeekBar(context: Context, attrs: AttributeSet?) : RangeSeekBar(context, attrs) {

    private var stepChangeListener: ((step: Int, fromUser: Boolean) -> kotlin.Unit)? = null

    init {
        setSeekBarMode(1)
        setStepsAutoBonding(true)
        setTickMarkMode(1)
    }

    override fun getSteps(): Int {
        return super.getSteps() - 1
    }

    override fun setSteps(steps: Int) {
        // Example: setSteps(4) stores 5 steps on a 0..5 range and puts the thumb at progress 1,
        // which is step 0.
        val stepsCount = steps + 1
        super.setSteps(stepsCount)
        setRange(0f, stepsCount.toFloat())
        setProgress(1f)
    }

    override fun getTickMarkRawHeight(): Int {
        // The height is zero without labels; otherwise it is the margin plus the tallest measured
        // label plus 3.
        return if (tickMarkTextArray == null || tickMarkTextArray.isEmpty()) {
            0
        } else tickMarkTextMargin +
                tickMarkTextArray.maxOf {
                    Utils.measureText(
                        it.toString(),
                        tickMarkTextSize.toFloat()
                    ).height()
                } + 3
    }

    override fun setTickMarkTextArray(tickMarkTextArray: Array<CharSequence>) {
        // An empty label is added at each end, so the n given labels line up with positions 1..n.
        val textArray = arrayOfNulls<CharSequence>(tickMarkTextArray.size + 2)
        for (i in textArray.indices) {
            textArray[i] = if (i == 0 || i == (textArray.size - 1)) "" else tickMarkTextArray[i - 1]
        }
        super.setTickMarkTextArray(textArray)
    }

    /**
     * Callers cannot replace the internal listener installed by onSelectedStepChangeListener.
     */
    override fun setOnRangeChangedListener(listener: OnRangeChangedListener?) {
        //do nothing
    }

    var onSelectedStepChangeListener: ((step: Int, fromUser: Boolean) -> kotlin.Unit)?
        get() = stepChangeListener
        set(value) {
            stepChangeListener = value
            super.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(view: RangeSeekBar?, min: Float, max: Float, isFromUser: Boolean) {
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                }

                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    // Only the left thumb's release is reported; drags in progress produce no
                    // callbacks.
                    if (isLeft) {
                        view?.leftSeekBar?.let {
                            val step = it.getProgress().toInt() - 1
                            onSelectedStepChangeListener?.invoke(step, true)
                        }
                    }
                }
            })
        }

    fun setSelectedStep(step: Int) {
        setProgress(step + 1f)
        stepChangeListener?.invoke(step, false)
    }

    // Clamps the touch position away from the outermost steps
    override fun calculateCurrentSeekBarPercent(touchDownX: Float): Float {
        // With 5 parent steps, the step width is 0.2, so any touch maps into 0.2..0.8, which is
        // progress 1..4 or steps 0..3.
        val percent = super.calculateCurrentSeekBarPercent(touchDownX)
        val steps = super.getSteps()
        val stepDelta = 1f / steps
        val stepsEndPosition = (steps - 1) * stepDelta

        return when {
            percent < stepDelta -> stepDelta
            percent > stepsEndPosition -> stepsEndPosition
            else -> percent
        }
    }

}

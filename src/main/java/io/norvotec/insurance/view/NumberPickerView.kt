/*
 * A counter widget that inflates its own layout, shows an integer between two stepper buttons, and
 * takes its title, subtitle, value and bounds from XML attributes. Every assignment to value
 * rewrites the text and fires onValueChangeListener, even when the number is unchanged. The
 * minValue and maxValue setters pull the current value into range, so they can also fire the
 * listener. Button clicks move the value by one only while it stays inside the bounds. Assigning
 * value directly is not checked against the bounds.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dorvator.sdk.view.findViewLazy as bindView

import io.norvotec.insurance.R.styleable as Styleable

import io.norvotec.insurance.R

/**
 * Number picker view
 *
 */
class NumberPickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val titleView: TextView by bindView(R.id.number_picker_title)
    private val subtitleView: TextView by bindView(R.id.number_picker_subtitle)
    private val valueView: TextView by bindView(R.id.number_picker_value)

    private val increaseButton: View by bindView(R.id.number_picker_increase)
    private val decreaseButton: View by bindView(R.id.number_picker_decrease)


    /**
     * The current value of the number picker.
     */
    var value : Int = 0
        set(value) {
            // The text is written before the field, and the listener runs after the field is
            // stored, so a listener that reads picker.value sees the new number.
            valueView.text = value.toString()
            field = value
            onValueChangeListener?.invoke(value)
        }

    /**
     * The minimum allowed value of the number picker.
     */
    var minValue: Int = 0
        set(value) {
            field = value
            // Only raises the value. With value 2, setting minValue to 5 makes value 5 and fires
            // the listener. minValue is never compared with maxValue.
            if (this.value < value) {
                this.value = value
            }
        }

    /**
     * The maximum allowed value of the number picker.
     */
    var maxValue: Int = 100
        set(value) {
            field = value
            if (this.value > value) {
                this.value = value
            }
        }

    /**
     * Callback invoked whenever the value is set.
     */
    var onValueChangeListener : ((Int) -> Unit)? = null

    /**
     * Allows configuring of the picker's title.
     */
    var title: CharSequence?
        get() = titleView.text
        set(label) {
            titleView.text = label
        }

    /**
     * Allows configuring of the picker's subtitle.
     */
    var subtitle: CharSequence?
        get() = subtitleView.text
        set(label) {
            subtitleView.text = label
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_number_picker, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, Styleable.NumberPickerView, 0, 0)
        title = typedArray.getString(Styleable.NumberPickerView_numberPickerTitle)
        subtitle = typedArray.getString(Styleable.NumberPickerView_numberPickerSubtitle)

        // The value is applied before the bounds. An XML value of 150 with the default maximum of
        // 100 is clamped to 100 by the maxValue setter. No callback fires here because the
        // listener is still null.
        value = typedArray.getInt(Styleable.NumberPickerView_numberPickerValue, 0)
        minValue = typedArray.getInt(Styleable.NumberPickerView_numberPickerMinValue, 0)
        maxValue = typedArray.getInt(Styleable.NumberPickerView_numberPickerMaxValue, 100)

        typedArray.recycle()

        increaseButton.setOnClickListener { increment(this, it) }
        decreaseButton.setOnClickListener { decrement(this, it) }
    }

    companion object {
        private fun increment(picker: NumberPickerView, view: View) {
            var current = picker.value
            // A value that was set above maxValue directly stays unchanged on click rather than
            // being clamped.
            if (current < picker.maxValue) {
                current += 1
                picker.value = current
            }
        }

        private fun decrement(picker: NumberPickerView, view: View) {
            var current = picker.value
            if (current > picker.minValue) {
                current -= 1
                picker.value = current
            }
        }

    }
}

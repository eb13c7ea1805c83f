package io.norvotec.insurance.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.view.isVisible

import com.dorvator.sdk.view.findViewLazy

import io.norvotec.insurance.R.styleable as Styleable

import io.norvotec.insurance.R

class NorvotecChipView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
	private val containerView by findViewLazy<View>(R.id.chip_container)
	private val iconView by findViewLazy<ImageView>(R.id.chip_icon)
	private val textView by findViewLazy<TextView>(R.id.chip_text)

	private var hideWhenEmpty: Boolean = false

	var icon: Drawable?
		get() = iconView.drawable
		set(value) = iconView.setImageDrawable(value)

	var text: CharSequence?
		get() = textView.text
		set(value) {
			textView.text = value
			// This setter only hides the chip; it never makes it visible again.
			if (hideWhenEmpty) {
				if (value.isNullOrBlank()) {
					this@NorvotecChipView.isVisible = false
				}
			}
		}

	/**
	 * A null id goes through the text property, so hideWhenEmpty applies; a resource id sets the
	 * text view directly and skips that check.
	 */
	fun setTextRes(@StringRes text: Int?) {
		if (text != null) {
			textView.setText(text)
		} else {
			this.text = null
		}
	}

	init {
		LayoutInflater.from(context).inflate(R.layout.view_norvotec_chip, this, true)

		val attr = context.obtainStyledAttributes(
			attrs,
			Styleable.NorvotecChipView,
			0, 0
		)

		icon = attr.getDrawable(Styleable.NorvotecChipView_chipViewIcon)
		text = attr.getString(Styleable.NorvotecChipView_chipViewText)

		// Read after the initial text is set, so that assignment runs with hideWhenEmpty still
		// false.
		hideWhenEmpty = attr.getBoolean(Styleable.NorvotecChipView_chipViewHideWhenEmpty, false)

		attr.recycle()

		// Passes this view's background tint from the layout on to the inner container.
		containerView.backgroundTintList = backgroundTintList
	}
}

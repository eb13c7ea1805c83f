/*
 * Clickable horizontal layout that inflates an icon, a label and a secondary icon action, and
 * styles them from XML attributes in init or through the setters afterward. The setters take
 * @ColorRes ids and resolve them with ContextCompat, while init applies colors already resolved
 * from the attributes. Showing or hiding the secondary action also rewrites the padding, so
 * setSecondaryActionVisible should be used rather than toggling that view directly.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.dorvator.sdk.view.findViewLazy
import com.dorvator.sdk.view.tintImageView
import com.dorvator.sdk.view.tintImageViewFromResource

import io.norvotec.insurance.R.styleable as Styleable

import io.norvotec.insurance.R

class NorvotecActionButton @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

	private val iconView by findViewLazy<ImageView>(R.id.action_button_icon)
	private val textView by findViewLazy<TextView>(R.id.action_button_text)
	private val secondaryActionView by findViewLazy<View>(R.id.action_button_secondary_action)
	private val secondaryIconView by findViewLazy<ImageView>(R.id.action_button_secondary_action_icon)

	var icon: Drawable?
		get() = iconView.drawable
		set(value) = iconView.setImageDrawable(value)

	var text: CharSequence?
		get() = textView.text
		set(value) = textView.setText(value)

	var secondaryActionIcon: Drawable?
		get() = secondaryIconView.drawable
		set(value) = secondaryIconView.setImageDrawable(value)

	/**
	 * Takes a color resource id, not a color int; it is resolved through ContextCompat before use.
	 */
	fun setTextColor(@ColorRes textColor: Int) {
		textView.setTextColor(ContextCompat.getColor(context, textColor))
	}

	fun setBackgroundTint(@ColorRes backgroundTint: Int) {
		backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, backgroundTint))
	}

	fun setIconTint(@ColorRes iconTint: Int) {
		iconView.tintImageViewFromResource(context, iconTint)
	}

	fun setSecondaryActionIconTint(@ColorRes secondaryActionIconTint: Int) {
		secondaryIconView.tintImageViewFromResource(context, secondaryActionIconTint)
	}

	/**
	 * Visible gives a right padding of zero, hidden gives equal padding on both sides; vertical
	 * padding is always reset to zero, replacing any padding from XML.
	 */
	fun setSecondaryActionVisible(visible: Boolean) {
		secondaryActionView.isVisible = visible

		// Truncated to whole pixels, e.g. 16.75 becomes 16.
		val paddingHorizontal = context.resources.getDimension(R.dimen.norvotec_action_button_padding_horizontal).toInt()
		if (visible) {
			setPadding(paddingHorizontal, 0, 0, 0)
		} else {
			setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
		}
	}

	fun setSecondaryActionClickListener(listener: OnClickListener) {
		secondaryIconView.setOnClickListener(listener)
	}

	init {
		// Inflated first because the property setters below reach into the inflated children.
		LayoutInflater.from(context).inflate(R.layout.view_norvotec_action_button, this, true)

		setBackgroundResource(R.drawable.norvotec_action_button_ripple)

		orientation = HORIZONTAL

		isClickable = true
		isFocusable = true

		gravity = Gravity.CENTER

		// Elevation is given in pixels, not dp, so its visual depth varies with screen density.
		elevation = 20F

		val attr = context.obtainStyledAttributes(
			attrs,
			Styleable.NorvotecActionButton,
			0, 0
		)

		// Colors left out of the XML keep whatever the inflated layout defines.
		icon = attr.getDrawable(Styleable.NorvotecActionButton_actionButtonIcon)
		attr.readColorAttr(Styleable.NorvotecActionButton_actionButtonIconTint)
			?.let { iconView.tintImageView(it) }
		text = attr.getString(Styleable.NorvotecActionButton_actionButtonText)
		attr.readColorAttr(Styleable.NorvotecActionButton_actionButtonTextColor)
			?.let { textView.setTextColor(it) }

		attr.readColorAttr(Styleable.NorvotecActionButton_actionButtonBackgroundTint)
			?.let { backgroundTintList = ColorStateList.valueOf(it) }

		secondaryActionIcon = attr.getDrawable(Styleable.NorvotecActionButton_actionButtonSecondaryActionIcon)

		attr.readColorAttr(Styleable.NorvotecActionButton_actionButtonSecondaryActionIconTint)
			?.let { secondaryIconView.tintImageView(it) }

		// The secondary action defaults to visible when the attribute is absent, and this call
		// also sets the padding.
		setSecondaryActionVisible(attr.getBoolean(Styleable.NorvotecActionButton_actionButtonSecondaryActionVisible, true))

		attr.recycle()
	}

	/**
	 * A color of 0 counts as unset, so a fully transparent color set in XML is ignored just like a
	 * missing attribute.
	 */
	@ColorInt
	private fun TypedArray.readColorAttr(index: Int): Int? = getColor(index, 0).takeIf { it != 0 }
}

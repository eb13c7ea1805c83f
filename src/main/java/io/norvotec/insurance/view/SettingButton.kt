/*
 * Clickable settings row: init inflates a layout with title, subtitle, icon and highlight views,
 * fills the first three from XML attributes and applies a ripple background. The properties and
 * setHighlighted forward straight to the view binding and keep no state.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.dorvator.sdk.view.viewBindingLazy as viewBinding
import io.norvotec.insurance.R
import app.binding.ViewSettingButtonBinding

class SettingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Declared above init so its delegate exists when init's setters use it; it binds lazily,
     * after the inflate.
     */
    private val binding by viewBinding(ViewSettingButtonBinding::bind)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_setting_button, this, true)

        context.obtainStyledAttributes(attrs, R.styleable.SettingButton, 0, 0)
            .apply {
                title = getString(R.styleable.SettingButton_settingTitle)
                subtitle = getString(R.styleable.SettingButton_settingSubtitle)
                icon = getDrawable(R.styleable.SettingButton_settingIcon)
            }.recycle()
        // Set after the superclass constructor has run, so it replaces any background given in
        // XML.
        setBackgroundResource(R.drawable.semi_rounded_ripple_gray)
        isClickable = true
        isFocusable = true
    }

    var title: CharSequence?
        get() = binding.title.text
        set(value) {
            binding.title.text = value
        }

    var subtitle: CharSequence?
        get() = binding.subtitle.text
        set(value) {
            binding.subtitle.text = value
        }

    var icon: Drawable?
        get() = binding.icon.drawable
        set(value) {
            binding.icon.setImageDrawable(value)
        }

    fun setHighlighted(highlight: Boolean) {
        // Shows the highlight view when true; otherwise it removes the view from layout.
        binding.highlight.isVisible = highlight
    }
}

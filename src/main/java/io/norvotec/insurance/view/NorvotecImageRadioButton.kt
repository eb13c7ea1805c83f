/*
 * Radio-button-like card implementing QfCheckable: it inflates its layout, fills icon, title and
 * subtitle from XML attributes, and keeps a checked flag mirrored into the container's selected
 * state. A tap on an unchecked button marks it checked after a 150 ms delay, which goes through
 * setChecked and notifies the single registered listener. Disabling recolors text and icon gray
 * and disables the container, so it stops receiving clicks.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.dorvator.sdk.view.findViewLazy as bindView
import com.dorvator.sdk.view.tintImageViewFromResource as setTintColorRes
import io.norvotec.insurance.R

class NorvotecImageRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), QfCheckable {

    private val iconView: ImageView by bindView(R.id.image_rb_icon)
    private val titleView: TextView by bindView(R.id.image_rb_title)
    private val subtitleView: TextView by bindView(R.id.image_rb_subtitle)
    private val containerView: View by bindView(R.id.image_rb_root)

    var icon: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var subtitle: CharSequence?
        get() = subtitleView.text
        set(value) {
            subtitleView.text = value
        }

    /**
     * Backing state for isChecked; it changes only through setChecked.
     */
    private var checked = false
    private var onCheckedChangeListener: ((QfCheckable, Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_radio_button, this, true)
        context.obtainStyledAttributes(
            attrs,
            io.norvotec.insurance.R.styleable.NorvotecImageRadioButton,
            0,
            0
        )
            .apply {
                icon = getDrawable(
                    io.norvotec.insurance.R.styleable.NorvotecImageRadioButton_icon
                )
                title = getString(
                    io.norvotec.insurance.R.styleable.NorvotecImageRadioButton_title
                )
                subtitle = getString(
                    io.norvotec.insurance.R.styleable.NorvotecImageRadioButton_subtitle
                )
                recycle()
            }

        containerView.setOnClickListener {
            // A checked button stays checked when clicked again.
            if (checked) {
                return@setOnClickListener
            }
            // Assigning isChecked routes to setChecked, so after the 150 ms delay both the
            // selected state and the listener update.
            postDelayed({ isChecked = true }, 150L)
        }
    }

    /**
     * Propagates the enabled state to the container that receives clicks, and uses one color
     * resource for title, subtitle and icon tint: black when enabled, disabledGray when not.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        containerView.isEnabled = enabled
        @ColorRes val color = if (enabled) {
            R.color.black
        } else {
            R.color.disabledGray
        }
        val colorInt = ContextCompat.getColor(context, color)
        titleView.setTextColor(colorInt)
        subtitleView.setTextColor(colorInt)
        iconView.setTintColorRes(this.context, color)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    /**
     * Notifies the listener on every call, even when the value is unchanged; for example,
     * setChecked(false) on an unchecked button still reports false.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked
        containerView.isSelected = checked
        onCheckedChangeListener?.invoke(this, checked)
    }

    /**
     * Goes through setChecked, so a toggle also notifies the listener.
     */
    override fun toggle() {
        isChecked = !isChecked
    }

    fun getOnCheckedChangeListener(): ((QfCheckable, Boolean) -> Unit)? {
        return onCheckedChangeListener
    }

    /**
     * Replaces any previous listener; only one is held at a time.
     */
    override fun setOnCheckedChangeListener(p1: (QfCheckable, Boolean) -> Unit) {
        onCheckedChangeListener = p1
    }
}

/*
 * Compound clickable, focusable button: init inflates a title, text and icon layout into itself,
 * then seeds each part from XML attributes. The public properties hold no state of their own; each
 * one reads and writes its child view. setTextId and setTitleTextColorResource only resolve a
 * resource and pass it through a property.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dorvator.sdk.view.findViewLazy as bindView
import app.ui.extensions.colorOf
import io.norvotec.insurance.R

class SelectionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Looked up lazily, so the first access must come after the inflate in init.
     */
    private val titleView by bindView<TextView>(R.id.selection_button_title)
    private val textView by bindView<TextView>(R.id.selection_button_text)
    private val iconView by bindView<ImageView>(R.id.selection_button_icon)

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            titleView.text = value
        }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    var hint: CharSequence?
        get() = textView.hint
        set(value) {
            textView.hint = value
        }

    var icon: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    var titleTextColor: Int
        get() = titleView.currentTextColor
        set(color) {
            titleView.setTextColor(color)
        }

    init {
        // This must run before the attribute reads below, because their setters touch the lazily
        // found child views.
        LayoutInflater.from(context).inflate(R.layout.view_selection_button, this, true)
        isClickable = true
        isFocusable = true
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.SelectionButton,
            0, 0
        )
        // An attribute missing from XML yields null here, which leaves the child empty.
        title = a.getString(R.styleable.SelectionButton_selectionTitle)
        text = a.getString(R.styleable.SelectionButton_selectionText)
        hint = a.getString(R.styleable.SelectionButton_selectionHint)
        icon = a.getDrawable(R.styleable.SelectionButton_selectionIcon)
        // The title colour falls back to colorPrimaryDark when the attribute is absent.
        titleTextColor = a.getColor(R.styleable.SelectionButton_selectionTitleTextColor, context.colorOf(R.color.colorPrimaryDark))
        // The TypedArray is recycled only after every read has finished.
        a.recycle()
    }

    fun setTextId(@StringRes id: Int) {
        text = context.getString(id)
    }

    fun setTitleTextColorResource(@ColorRes colorRes: Int) {
        titleTextColor = context.colorOf(colorRes)
    }
}

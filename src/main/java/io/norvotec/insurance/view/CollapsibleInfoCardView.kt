/*
 * Compound card view that inflates its own layout, then reads XML attributes into properties whose
 * setters push values straight onto the child icon, title, text and content views. Only the icon
 * resource and the background color are kept in fields; title, text and their colors are read back
 * from the child views. Tapping the content area shows or hides the body text.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.dorvator.sdk.view.findViewLazy as bindView
import com.dorvator.sdk.view.tintBackground as setBackgroundColorFilter
import app.ui.extensions.consumeColor
import app.ui.extensions.consumeResourceId
import io.norvotec.insurance.R

class CollapsibleInfoCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The properties below reach these child views through their setters, so the layout is
     * inflated in init before any setter runs.
     */
    private val iconView: ImageView by bindView(R.id.card_icon)
    private val titleView: TextView by bindView(R.id.card_title)
    private val textView: TextView by bindView(R.id.card_text)
    private val contentView: View by bindView(R.id.card_content)

    @get:DrawableRes
    @setparam:DrawableRes
    var iconResource: Int = 0
        set(value) {
            field = value
            iconView.setImageResource(value)
        }

    var title: CharSequence?
        get() = titleView.text
        set(value) {
            // A null, empty or whitespace-only title, such as "  ", hides the title view instead
            // of leaving a blank row.
            titleView.isVisible = !value.isNullOrBlank()
            titleView.text = value
        }

    var titleTextColor: Int
        @ColorInt get() = titleView.currentTextColor
        @ColorInt set(@ColorInt value) {
            titleView.setTextColor(value)
        }

    @get:ColorInt
    @setparam:ColorInt
    var cardBackgroundColor: Int? = null
        set(value) {
            field = value
            applyBackgroundColor()
        }

    /**
     * A non-null color tints the content background; null clears any filter so the drawable shows
     * its own colors again.
     */
    private fun applyBackgroundColor() {
        val color = cardBackgroundColor
        if (color != null) {
            contentView.setBackgroundColorFilter(color)
        } else {
            contentView.background.setColorFilter(null)
        }
    }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    var textColor: Int
        @ColorInt get() = textView.currentTextColor
        @ColorInt set(@ColorInt value) {
            textView.setTextColor(value)
        }

    // Clicks are handled by the card content, which toggles the text.
    override fun setOnClickListener(listener: OnClickListener?) {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_collapsable_info_card, this, true)

        // An absent title or text attribute comes back null from getString, which hides the title
        // and leaves the body text empty; the TypedArray is recycled after the last read.
        context.obtainStyledAttributes(attrs, io.norvotec.insurance.R.styleable.CollapsibleInfoCardView, 0, 0).apply {
            consumeColor(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_backgroundTint) { value ->
                cardBackgroundColor = value
            }
            title = getString(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_title)
            consumeColor(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_textTint) { value ->
                textColor = value
            }
            text = getString(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_text)
            consumeColor(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_titleTextColor) { value ->
                titleTextColor = value
            }
            consumeResourceId(io.norvotec.insurance.R.styleable.CollapsibleInfoCardView_icon) { value ->
                iconResource = value
            }
            recycle()
        }

        // Each tap flips the body text between visible and gone; the title stays as it is.
        contentView.setOnClickListener {
            textView.isVisible = !textView.isVisible
        }
    }

}

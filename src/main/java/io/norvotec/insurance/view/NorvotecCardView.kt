/*
 * Card layout that inflates a child layout and exposes its title, text, icon, action button,
 * background tint and map overlay as properties. Each setter stores its value and at once
 * reapplies its part of the view; init sets every property from XML attributes. CardStyle switches
 * between three layouts by rewriting the icon constraints, paddings, icon size and text margins in
 * code. Indicator visibility is written by both cardIsClickable and buttonText, so the order of
 * those calls matters. Clicks and clickability are forwarded to the inner content view and the
 * action button rather than handled by the card itself.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.dorvator.sdk.view.findViewLazy
import com.dorvator.sdk.view.tintBackground
import com.dorvator.sdk.view.tintImageView

import app.ui.extensions.colorOf

import io.norvotec.insurance.R.styleable as Styleable

import io.norvotec.insurance.R

class NorvotecCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val iconView by findViewLazy<ImageView>(R.id.card_icon)
    private val indicatorView by findViewLazy<ImageView>(R.id.card_action_indicator)
    private val cardTitleView by findViewLazy<TextView>(R.id.card_title)
    private val cardTextView by findViewLazy<TextView>(R.id.card_text)
    private val actionButton by findViewLazy<Button>(R.id.card_action_button)
    private val contentView by findViewLazy<ConstraintLayout>(R.id.card_content)
    private val textsFlow by findViewLazy<Flow>(R.id.card_texts_flow)
    /**
     * The layer's background drawable carries the card color tint, and its image carries the map
     * overlay, so both can show together.
     */
    private val backgroundView by findViewLazy<ImageView>(R.id.card_background_layer)

    /**
     * Null means no tint: the setter then clears the color filter on the layer's existing
     * background drawable, which must not be null.
     */
    @ColorInt
    var cardBackgroundColor: Int? = null
        set(value) {
            field = value
            applyCardBackgroundColor()
        }

    /**
     * Also shows or hides the action indicator; in EXTENDED style a later buttonText assignment
     * overrides that.
     */
    var cardIsClickable: Boolean = false
        set(value) {
            field = value
            applyCardClickable()
        }

    /**
     * Changing this or cardMapOverlayColor reloads and retints the overlay image.
     */
    var cardMapOverlayEnabled: Boolean = false
        set(value) {
            field = value
            applyMapOverlay()
        }

    var cardMapOverlayColor: Int = Color.WHITE
        set(value) {
            field = value
            applyMapOverlay()
        }

    @DrawableRes
    var iconResource: Int = 0
        set(value) {
            field = value
            iconView.setImageResource(value)
        }

    var iconBackgroundVisible: Boolean = false
        set(value) {
            field = value
            applyIconBackground()
        }

    /**
     * A new style relays out the content but does not rerun updateIndicatorVisibility, so the
     * button and indicator keep their state until buttonText is set again.
     */
    var cardStyle: CardStyle = CardStyle.COMPACT
        set(value) {
            field = value
            applyCardStyle()
        }

    /**
     * Setting the text reevaluates which of the button and the indicator shows, but only in
     * EXTENDED style.
     */
    var buttonText: CharSequence?
        get() = actionButton.text
        set(value) {
            actionButton.text = value
            updateIndicatorVisibility()
        }

    var text: CharSequence?
        get() = cardTextView.text
        set(value) { cardTextView.text = value }

    @get:ColorInt
    var textColor: Int
        get() = cardTextView.currentTextColor
        set(value) { cardTextView.setTextColor(value) }

    /**
     * A null or blank title hides the title view as GONE, so it takes no space.
     */
    var title: CharSequence?
        get() = cardTitleView.text
        set(value) {
            cardTitleView.isVisible = !value.isNullOrBlank()
            cardTitleView.text = value
        }

    @get:ColorInt
    var titleTextColor: Int
        get() = cardTitleView.currentTextColor
        set(value) { cardTitleView.setTextColor(value) }

    /**
     * In EXTENDED style exactly one of the two shows: empty button text keeps the button's space
     * as INVISIBLE and shows the indicator instead. Other styles are left untouched.
     */
    private fun updateIndicatorVisibility() {
        if (cardStyle == CardStyle.EXTENDED) {
            if (actionButton.text.isEmpty()) {
                actionButton.isInvisible = true
                indicatorView.isVisible = true
            } else {
                actionButton.isVisible = true
                indicatorView.isVisible = false
            }
        }
    }

    private fun applyCardBackgroundColor() {
        cardBackgroundColor?.let { backgroundView.tintBackground(it) }
            ?: run { backgroundView.background.colorFilter = null }
    }

    private fun applyCardClickable() {
        if (cardIsClickable) {
            contentView.isClickable = true
            indicatorView.isVisible = true
        } else {
            contentView.isClickable = false
            indicatorView.isVisible = false
        }
    }

    /**
     * Turning the overlay off keeps cardMapOverlayColor stored for the next time it is enabled.
     */
    private fun applyMapOverlay() {
        if (cardMapOverlayEnabled) {
            backgroundView.setImageResource(R.drawable.background_map_cropped)
            backgroundView.tintImageView(cardMapOverlayColor)
        } else {
            backgroundView.setImageDrawable(null)
        }
    }

    /**
     * Starts from contentView's current constraints, so only the icon's constraints change. All
     * dimension resources are truncated to whole pixels.
     */
    private fun applyCardStyle() {
        val set = ConstraintSet()
        set.clone(contentView)
        // clear drops every icon constraint, so the left anchor is reconnected here, before the
        // style-specific vertical anchors are added.
        set.clear(iconView.id)
        set.connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        val verticalPadding: Int
        val horizontalPadding: Int
        val iconSide: Int
        val textsToIconMargin: Int

        when (cardStyle) {
            CardStyle.COMPACT -> {
                // Only COMPACT hides the button; the other branches do not show it again, which is
                // left to updateIndicatorVisibility.
                actionButton.isVisible = false
                verticalPadding = context.resources.getDimension(R.dimen.info_card_vertical_padding_normal).toInt()
                horizontalPadding = context.resources.getDimension(R.dimen.info_card_horizontal_padding_normal).toInt()
                iconSide = context.resources.getDimension(R.dimen.info_card_icon_side_size_normal).toInt()
                textsToIconMargin = context.resources.getDimension(R.dimen.info_card_text_horizontal_margin_normal).toInt()
                set.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            CardStyle.BIG_ICON -> {
                verticalPadding = context.resources.getDimension(R.dimen.info_card_vertical_padding_large).toInt()
                horizontalPadding = context.resources.getDimension(R.dimen.info_card_horizontal_padding_large).toInt()
                iconSide = context.resources.getDimension(R.dimen.info_card_icon_side_size_large).toInt()
                textsToIconMargin = context.resources.getDimension(R.dimen.info_card_text_horizontal_margin_large).toInt()
                set.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }
            CardStyle.EXTENDED -> {
                verticalPadding = context.resources.getDimension(R.dimen.info_card_vertical_padding_large).toInt()
                horizontalPadding = context.resources.getDimension(R.dimen.info_card_horizontal_padding_large).toInt()
                iconSide = context.resources.getDimension(R.dimen.info_card_icon_side_size_normal).toInt()
                textsToIconMargin = context.resources.getDimension(R.dimen.info_card_text_horizontal_margin_large).toInt()
                // EXTENDED aligns the icon's top with the title's top instead of centering it
                // vertically.
                set.connect(iconView.id, ConstraintSet.TOP, cardTitleView.id, ConstraintSet.TOP)
            }
        }.let { /* exhaustive */ }
        // applyTo rewrites the children's layout params from the set, so the icon size and flow
        // margins are set after it, not before.
        set.applyTo(contentView)
        contentView.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            verticalPadding
        )

        // Reassigning layoutParams, not only mutating them, makes the view request a new layout.
        iconView.layoutParams = iconView.layoutParams.apply {
            width = iconSide
            height = iconSide
        }

        // Equal margins on both sides keep the texts the same distance from the icon and from the
        // right edge.
        textsFlow.layoutParams = (textsFlow.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = textsToIconMargin
            rightMargin = textsToIconMargin
        }
    }

    /**
     * The padding shrinks the icon drawable inside the white oval; resource id 0 removes the
     * background.
     */
    private fun applyIconBackground() {
        if (iconBackgroundVisible) {
            iconView.setBackgroundResource(R.drawable.oval_white)
            val padding = context.resources.getDimension(R.dimen.info_card_icon_padding).toInt()
            iconView.setPadding(padding, padding, padding, padding)
        } else {
            iconView.setBackgroundResource(0)
            iconView.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Reports the content view's state, matching what setClickable writes.
     */
    override fun isClickable(): Boolean = contentView.isClickable

    /**
     * Forwards to both children; the card's own clickable flag is not changed.
     */
    override fun setClickable(clickable: Boolean) {
        contentView.isClickable = clickable
        actionButton.isClickable = clickable
    }

    /**
     * The content area and the action button share one listener; onClick receives whichever child
     * was tapped.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        contentView.setOnClickListener(l)
        actionButton.setOnClickListener(l)
    }

    /**
     * intValue is what init compares the cardViewCardStyle attribute against.
     */
    enum class CardStyle(val intValue: Int) {
        COMPACT(0),
        BIG_ICON(1),
        EXTENDED(2)
    }

    init {
        // Inflated before any attribute is read because every setter below touches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_card, this, true)

        val attr = context.obtainStyledAttributes(
            attrs,
            Styleable.NorvotecCardView,
            0, 0
        )

        // Set only when present, so a missing attribute leaves null instead of tinting with 0.
        if (attr.hasValue(Styleable.NorvotecCardView_cardViewCardBackgroundColor)) cardBackgroundColor = attr.getColor(Styleable.NorvotecCardView_cardViewCardBackgroundColor, 0)
        cardMapOverlayEnabled = attr.getBoolean(Styleable.NorvotecCardView_cardViewCardMapOverlayEnabled, false)
        // The default is the property's current value, Color.WHITE.
        cardMapOverlayColor =
            attr.getColor(Styleable.NorvotecCardView_cardViewCardMapOverlayColor, cardMapOverlayColor)
        val cardStyle = attr.getInt(Styleable.NorvotecCardView_cardViewCardStyle, 0)
        // Assigned even for COMPACT so that applyCardStyle runs once; the property's default alone
        // does not lay out the card. Unknown values such as 5 fall back to COMPACT.
        this.cardStyle = when (cardStyle) {
            CardStyle.COMPACT.intValue -> CardStyle.COMPACT
            CardStyle.BIG_ICON.intValue -> CardStyle.BIG_ICON
            CardStyle.EXTENDED.intValue -> CardStyle.EXTENDED
            else -> CardStyle.COMPACT
        }

        cardIsClickable = attr.getBoolean(Styleable.NorvotecCardView_cardViewCardIsClickable, false)
        title = attr.getString(Styleable.NorvotecCardView_cardViewTitle)
        titleTextColor = attr.getColor(Styleable.NorvotecCardView_cardViewTitleTextColor, context.colorOf(R.color.black))
        text = attr.getString(Styleable.NorvotecCardView_cardViewText)
        textColor = attr.getColor(Styleable.NorvotecCardView_cardViewTextColor, context.colorOf(R.color.darkGray))
        // 0 when the attribute is missing.
        iconResource = attr.getResourceId(Styleable.NorvotecCardView_cardViewIcon, 0)
        iconBackgroundVisible = attr.getBoolean(Styleable.NorvotecCardView_cardViewIconBackgroundVisible, false)
        // Kept after cardStyle and cardIsClickable, since in EXTENDED style it decides the
        // indicator last and overrides cardIsClickable.
        buttonText = attr.getString(Styleable.NorvotecCardView_cardViewButtonText)

        attr.recycle()
    }
}

/*
 * Draws a row of evenly spaced, semi-transparent white dots across its vertical middle, fitting as
 * many as the width allows. LIGHTEN keeps each pixel at the lighter of the dot and what lies
 * beneath, so the dots only brighten it.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import io.norvotec.insurance.R

class SliderDotsOverlay(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.semiTransparentWhite)
        xfermode = PorterDuffXfermode(PorterDuff.Mode.LIGHTEN)
    }

    private val dotRadius: Float
    private val dotMargin: Float

    init {
        setWillNotDraw(false)
        dotPaint.isAntiAlias = true
        dotRadius = context.resources.getDimension(R.dimen.slider_overlay_circle_radius)
        dotMargin = context.resources.getDimension(R.dimen.slider_overlay_circle_margin)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Counts the dots that fit, each taking one diameter plus one margin: width 100, margin 4
        // and radius 3 give (100 − 4) / 10 = 9.6, truncated to 9.
        val dotsCount = ((width - dotMargin) / (dotRadius * 2 + dotMargin)).toInt()
        // The first centre starts one margin plus one diameter in; each step adds a diameter plus
        // a margin.
        var dotCenterX = dotMargin + dotRadius * 2
        val dotCenterY = height / 2f
        repeat(dotsCount) {
            canvas?.drawCircle(dotCenterX, dotCenterY, dotRadius, dotPaint)
            dotCenterX += 2 * dotRadius + dotMargin
        }
    }
}

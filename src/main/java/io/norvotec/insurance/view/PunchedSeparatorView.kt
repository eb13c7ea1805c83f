/*
 * Cuts transparent shapes out of its own background. onMeasure turns the measured height into a
 * circle radius and inset. onDraw uses them to erase a round notch at each side edge and a dashed
 * line across the vertical middle. Both paints use CLEAR, so the shapes appear as holes, not
 * colour.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import io.norvotec.insurance.R
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/*
 * Dashed separator line with half-circles punched out at both sides.
 */
class PunchedSeparatorView(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    /**
     * Radius of a circle for which a chord as tall as the view spans separatorAngle; it is set in
     * onMeasure. For example, a height of 100 gives 50 / sin(1.265) ≈ 52.43.
     */
    private var radius: Double = 0.0
    /**
     * How far each notch reaches into the view; with height 100, 52.43 − √(52.43² − 50²) ≈ 36.66.
     */
    private var inset: Double = 0.0
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    // in radians
    private val separatorAngle = 2.53073
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeWidth = context.resources.getDimension(R.dimen.punched_separator_dash_height)
        pathEffect = DashPathEffect(
            floatArrayOf(
                context.resources.getDimension(R.dimen.punched_separator_dash_width),
                context.resources.getDimension(R.dimen.punched_separator_dash_space)
            ),
            0.0f
        )
    }
    private val dashPath = Path()

    init {
        // A ViewGroup skips onDraw unless this flag is cleared; the hardware layer keeps CLEAR
        // erasing only this view's own pixels.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Notch centres sit radius − inset beyond each edge, so each arc meets that edge exactly
        // at its top and bottom corners; with height 100, the arc is at x = −15.76 + √(52.43² −
        // 50²) = 0 at y = 0 and y = 100.
        val sepMidPoint = measuredHeight / 2
        // left
        canvas?.drawCircle(
            -(radius - inset).toFloat(),
            sepMidPoint.toFloat(),
            radius.toFloat(),
            circlePaint
        )
        // right
        canvas?.drawCircle(
            (measuredWidth + (radius - inset)).toFloat(),
            sepMidPoint.toFloat(),
            radius.toFloat(),
            circlePaint
        )
        // dashed separator line
        dashPath.reset()
        dashPath.moveTo(0.0f, sepMidPoint.toFloat())
        dashPath.lineTo(measuredWidth.toFloat(), sepMidPoint.toFloat())
        canvas?.drawPath(dashPath, dashPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        radius = measuredHeight / 2.0 / sin(separatorAngle / 2)
        inset = radius - sqrt(radius.pow(2.0) - (measuredHeight / 2.0).pow(2.0))
    }
}

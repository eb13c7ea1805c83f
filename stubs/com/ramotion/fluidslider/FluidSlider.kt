// Stand-in for the unserved Ramotion FluidSlider library: only the members the project calls, a
// plain View whose knob position follows the touch along its width.
package com.ramotion.fluidslider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class FluidSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 36f }

    /** Knob position from 0 to 1; every change is reported to [positionListener]. */
    var position: Float = 0.5f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
            positionListener?.invoke(field)
        }

    var positionListener: ((Float) -> Unit)? = null
    var beginTrackingListener: (() -> Unit)? = null
    var endTrackingListener: (() -> Unit)? = null

    /** The text shown in the knob's bubble. */
    var bubbleText: String? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || width == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> beginTrackingListener?.invoke()
            // The knob jumps to the touch here; in the library only a drag started on the knob
            // moves it.
            MotionEvent.ACTION_MOVE -> position = event.x / width
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                position = event.x / width
                endTrackingListener?.invoke()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bubbleText?.let { canvas.drawText(it, width * position, height / 2f, paint) }
    }
}

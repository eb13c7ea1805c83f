/*
 * View pager that refuses touches above the clickThroughTop line, read in pixels from the layout
 * attribute, so that band lets touches pass to views under it.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import io.norvotec.insurance.R.styleable as Styleable

class ClickThroughViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Distance in pixels from the view's top; touches above it are not consumed.
     */
    var clickTroughTop: Int = 0

    init {
        val attr = context.obtainStyledAttributes(
            attrs,
            Styleable.ClickThroughViewPager,
            0, 0
        )

        // The dimension is truncated to whole pixels.
        clickTroughTop = attr.getDimension(Styleable.ClickThroughViewPager_clickThroughTop, 0F).toInt()
        attr.recycle()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With the default of 0, only touches with a negative y are refused.
        return if (clickTroughTop > event.y) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }
}

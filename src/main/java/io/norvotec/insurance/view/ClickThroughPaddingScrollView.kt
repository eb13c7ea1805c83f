/*
 * Nested scroll view that declines touches landing in its top or bottom padding, so other views
 * under it can take them.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

class ClickThroughPaddingScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Padding edges move with scrollY, e.g. paddingTop 100 and scrollY 40 refuse touches with
        // y below 60.
        return if (paddingTop - scrollY > event.y || height - paddingBottom + scrollY < event.y) {
            false
        } else {
            super.onTouchEvent(event)
        }
    }
}

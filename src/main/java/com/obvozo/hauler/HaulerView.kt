/*
 * Lets a vertical drag move all children and dismisses them on release past a threshold.
 * onInterceptTouchEvent and onTouchEvent share startY and dragging. Once a move passes the touch
 * slop, interception returns true and the rest of the gesture goes to onTouchEvent. There, each
 * move shifts every child by the offset from the down point. On release, the content is either
 * dismissed or moved back to 0.
 */
package com.obvozo.hauler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Container whose content follows a vertical drag; released beyond a third of its height it is
 * dismissed in the drag's [Direction], otherwise it springs back.
 */
class HaulerView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

	/**
	 * Pixels the finger must travel before the drag is taken from the children.
	 */
	private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
	private var startY = 0f
	private var dragging = false
	private var onDragDismissed: ((Direction) -> Unit)? = null

	fun setOnDragDismissedListener(listener: (Direction) -> Unit) {
		onDragDismissed = listener
	}

	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> { startY = event.rawY; dragging = false }
			// Uses abs, so either direction counts. This is recomputed on each move until it turns
			// true.
			MotionEvent.ACTION_MOVE -> dragging = abs(event.rawY - startY) > touchSlop
		}
		return dragging
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		// Computed before the switch; on ACTION_DOWN it uses the old startY but is not used.
		val offset = event.rawY - startY
		when (event.actionMasked) {
			MotionEvent.ACTION_DOWN -> startY = event.rawY
			MotionEvent.ACTION_MOVE -> translateContent(offset)
			MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
				dragging = false
				// Height 900 gives a threshold of 300: offset -350 dismisses UP, offset 200
				// springs back. The height check stops a dismiss before layout.
				if (height > 0 && abs(offset) > height / 3f) {
					// Dismissed content keeps its translation; only the listener reacts.
					onDragDismissed?.invoke(if (offset < 0) Direction.UP else Direction.DOWN)
				} else {
					translateContent(0f)
				}
			}
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true
	}

	private fun translateContent(offset: Float) {
		for (i in 0 until childCount) getChildAt(i).translationY = offset
	}
}

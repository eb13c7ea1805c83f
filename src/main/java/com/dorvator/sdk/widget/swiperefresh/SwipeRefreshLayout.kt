/*
 * Wraps the androidx swipe-to-refresh layout and adds one custom progress view as an extra child,
 * hidden until a refresh begins. A pull by the user reaches the wrapped listener installed by
 * setOnRefreshListener, and code calls setRefreshing; both paths end in onRefreshStateChanged.
 * That method toggles the custom view, reports 1 or 0 to the progress listener and calls the
 * RefreshListener. onMeasure and onLayout then size the view to its layout params and centre it
 * under the top padding. Pulls are only tracked after setOnRefreshListener has been called once.
 */
package com.dorvator.sdk.widget.swiperefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout as AndroidxSwipeRefreshLayout

/**
 * The androidx swipe-to-refresh layout with a custom progress view shown at its top while a
 * refresh runs, and a [RefreshListener] told when a refresh starts and finishes.
 */
class SwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AndroidxSwipeRefreshLayout(context, attrs) {

    interface RefreshListener {
        fun onRefreshStarted()
        fun onRefreshFinished()
    }

    var refreshListener: RefreshListener? = null
    private var progressView: View? = null
    private var progressUpdateListener: ((Float) -> Unit)? = null

    /** Shows [view], sized [width] by [height], in place of the default spinner. */
    fun setProgressView(view: View, width: Int, height: Int) {
        // Drops the previous custom view first, so repeated calls leave only one such child.
        progressView?.let { removeView(it) }
        progressView = view
        // Starts hidden; only onRefreshStateChanged makes it visible.
        view.visibility = View.GONE
        addView(view, LayoutParams(width, height))
        // Transparent background and arrow colours hide the built-in spinner, so only the custom
        // view is seen.
        setProgressBackgroundColorSchemeColor(android.graphics.Color.TRANSPARENT)
        setColorSchemeColors(android.graphics.Color.TRANSPARENT)
    }

    /** [listener] gets the progress from 0 to 1: 1 when a refresh starts, 0 when it ends. */
    fun setProgressUpdateListener(listener: (Float) -> Unit) {
        progressUpdateListener = listener
    }

    /**
     * Wraps the caller's listener so a user pull first marks the refresh as started. A null
     * listener still installs the wrapper, so pulls keep updating the custom view.
     */
    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        super.setOnRefreshListener {
            onRefreshStateChanged(true)
            listener?.onRefresh()
        }
    }

    /**
     * Code-driven path: after loading ends, setRefreshing(false) hides the view, sends 0 and calls
     * onRefreshFinished.
     */
    override fun setRefreshing(refreshing: Boolean) {
        super.setRefreshing(refreshing)
        onRefreshStateChanged(refreshing)
    }

    private fun onRefreshStateChanged(refreshing: Boolean) {
        progressView?.visibility = if (refreshing) View.VISIBLE else View.GONE
        progressUpdateListener?.invoke(if (refreshing) 1f else 0f)
        if (refreshing) refreshListener?.onRefreshStarted() else refreshListener?.onRefreshFinished()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Measured with EXACTLY specs from the width and height given to setProgressView, whatever
        // spec the parent passes.
        progressView?.let {
            it.measure(
                MeasureSpec.makeMeasureSpec(it.layoutParams.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(it.layoutParams.height, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        progressView?.let {
            // Centres horizontally: a layout 1080 wide and a view 200 wide give start 440, right
            // edge 640.
            val start = (measuredWidth - it.measuredWidth) / 2
            it.layout(start, paddingTop, start + it.measuredWidth, paddingTop + it.measuredHeight)
        }
    }
}

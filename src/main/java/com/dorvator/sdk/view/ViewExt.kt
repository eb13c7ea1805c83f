/*
 * Extension helpers for views: lazy lookups of child views and bindings, colour tinting of
 * backgrounds, compound drawables and images, and click listeners that disable the view after a
 * click until a delay passes or the lifecycle resumes.
 */
package com.dorvator.sdk.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * The lookup runs on first access, not at creation, so the view hierarchy must exist by then.
 */
fun <T : View> View.findViewLazy(@IdRes id: Int): Lazy<T> = lazy { findViewById<T>(id) }

fun View.tintBackground(@ColorInt color: Int) {
	// A view with no background is left unchanged.
	this.background?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP))
}

/**
 * Null slots among the compound drawables are skipped.
 */
fun TextView.tintCompoundDrawables(color: Int) = compoundDrawables.forEach {
	it?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

fun ImageView.tintImageView(@ColorInt color: Int) = ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))

fun ImageView.tintImageViewFromResource(context: Context, @ColorRes colorRes: Int) = ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)))

fun View.setOnClickOncePerPeriodListener(period: Long, listener: (View) -> Unit) = this.setOnClickListener { view ->
	this.isClickable = false
	// Clicks stay off from here, and finally re-enables them period milliseconds later even if the
	// listener throws.
	try {
		listener.invoke(view)
	} finally {
		view.postDelayed({ this.isClickable = true }, period)
	}
}

fun View.setOnClickOncePerResumeListener(lifecycleOwner: LifecycleOwner, listener: (View) -> Unit) {
	// A new observer is added on each call and re-enables the view on every resume.
	lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
		override fun onResume(owner: LifecycleOwner) {
			super.onResume(owner)
			this@setOnClickOncePerResumeListener.isClickable = true
		}
	})
	this.setOnClickListener { view ->
		this.isClickable = false
		// The view stays unclickable until the owner next resumes.
		listener.invoke(view)
	}
}

/**
 * The binding is created once, from this view, on first access.
 */
fun <T : ViewBinding> View.viewBindingLazy(bindingMethod: (View) -> T): Lazy<T> = lazy { bindingMethod(this) }

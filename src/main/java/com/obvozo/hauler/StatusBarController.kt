package com.obvozo.hauler

import android.app.Activity
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

/**
 * Controller responsible for managing status bar color and animating status
 * bar alpha into view
 */
class StatusBarController(private val activity: Activity) {

	/**
	 * Makes the window background and navigation bar transparent
	 */
	fun makeBarsTransparent() {
		activity.window.apply {
			decorView.setBackgroundColor(Color.TRANSPARENT)
			// Only the alpha is zeroed, so the bar's RGB is kept.
			navigationBarColor = ColorUtils.withAlpha(navigationBarColor, 0)
		}
	}

	/**
	 * Positive offsets fade the bar and zero restores the captured alpha. Negative offsets leave
	 * the bar unchanged.
	 */
	fun updateStatusBar(offset: Float, rawOffset: Float) {
		when {
			offset > 0f -> activity.window.statusBarColor =
				ColorUtils.withAlpha(statusBarColor, alphaForOffset(rawOffset))
			offset == 0f -> activity.window.statusBarColor =
				ColorUtils.withAlpha(statusBarColor, statusBarAlpha)
		}
	}

	@get:ColorInt
	private val statusBarColor: Int
		get() = activity.window.statusBarColor

	/**
	 * Captured on first read, before any fading is written, so it keeps the original alpha.
	 */
	@get:IntRange(from = 0, to = 255)
	private val statusBarAlpha: Int by lazy { Color.alpha(statusBarColor) }

	/**
	 * With a base alpha of 200, rawOffset 0.25 gives 150. toInt truncates.
	 */
	@IntRange(from = 0, to = 255)
	private fun alphaForOffset(rawOffset: Float): Int = ((1f - rawOffset) * statusBarAlpha).toInt()
}

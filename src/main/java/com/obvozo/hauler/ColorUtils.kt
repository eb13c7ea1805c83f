/*
 * Sets the alpha byte of packed ARGB colours.
 */
package com.obvozo.hauler

import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.IntRange

internal object ColorUtils {

	/**
	 * Masks off the old alpha, then ORs in alpha shifted into the top byte.
	 */
	@CheckResult
	@ColorInt
	fun withAlpha(@ColorInt color: Int, @IntRange(from = 0, to = 255) alpha: Int): Int =
		color and 0x00FFFFFF or (alpha shl 24)
}

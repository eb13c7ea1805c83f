/*
 * Resolves a color resource id to a color int through ContextCompat.
 */
package app.ui.extensions

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.colorOf(@ColorRes colorRes: Int) =
    ContextCompat.getColor(this, colorRes)

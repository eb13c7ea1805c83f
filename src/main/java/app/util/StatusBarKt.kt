/*
 * Sets an activity's status bar to a color resource.
 */
package app.util

import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import app.ui.extensions.colorOf

fun AppCompatActivity.applyStatusBarColor(@ColorRes color: Int) {
    window.run {
        // The window must draw the system bar backgrounds for statusBarColor to take effect.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = this@applyStatusBarColor.colorOf(color)
    }
}

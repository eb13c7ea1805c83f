/*
 * Image view that pads its bottom by the bottom system window inset and consumes the insets; with
 * null insets the padding becomes zero and null is returned.
 */
package io.norvotec.insurance.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets

import androidx.appcompat.widget.AppCompatImageView

class BackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        setPadding(0, 0, 0, insets?.systemWindowInsetBottom ?: 0)
        return insets?.consumeSystemWindowInsets()
    }
}

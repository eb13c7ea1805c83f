package app.util

import android.text.SpannableStringBuilder

object SpannableHelper {

    /**
     * Replaces the placeholder %index$d (or %index$s) in the builder with the value's text, so the
     * spans of the string resource around it are kept. A builder without that placeholder is left
     * as it is.
     */
    fun replacePlaceholder(builder: SpannableStringBuilder, index: Int, value: Any?) {
        // Only the first match is replaced. A null value becomes the text "null".
        val placeholder = Regex("%$index\\$[ds]").find(builder) ?: return
        // range.last is inclusive, hence the + 1 for replace's exclusive end.
        builder.replace(placeholder.range.first, placeholder.range.last + 1, value.toString())
    }
}

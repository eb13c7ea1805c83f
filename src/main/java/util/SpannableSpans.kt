package util

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

/**
 * Replaces the first placeholder %index$s (or %index$d) still in the builder with [text] set in
 * bold. The spans of the string resource around it are kept; a builder without that placeholder
 * is left as it is.
 */
fun SpannableStringBuilder.applyBoldSpan(index: Int, text: CharSequence) =
    replacePlaceholder(index, text, StyleSpan(Typeface.BOLD))

/**
 * Replaces the first placeholder %index$d (or %index$s) still in the builder with [number], set a
 * little larger than the text around it.
 */
fun SpannableStringBuilder.applySizeSpan(index: Int, number: Int) =
    replacePlaceholder(index, number.toString(), RelativeSizeSpan(1.2f))

private fun SpannableStringBuilder.replacePlaceholder(index: Int, text: CharSequence, span: Any) {
    // Built from index, so index 2 matches only %2$s or %2$d; other placeholders are left alone.
    val placeholder = Regex("%$index\\$[ds]").find(this) ?: return
    val start = placeholder.range.first
    // replace keeps the spans outside the replaced range, so earlier bold parts stay.
    replace(start, placeholder.range.last + 1, text)
    // Exclusive at both ends, so text later inserted at either edge does not take the span; "%1$s"
    // replaced by "Ana" at 0 gets 0 to 3.
    setSpan(span, start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Replaces the placeholder %index$s (or %index$d) with [text] followed by [unit], in bold.
 */
fun SpannableStringBuilder.replaceTextWithUnit(index: Int, text: CharSequence, unit: String) =
    applyBoldSpan(index, "$text$unit")

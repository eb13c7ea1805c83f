package html

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.HtmlCompat

/**
 * Shows the HTML string resource with its links made clickable; a tap on a link calls onLinkClick
 * with the link's address instead of opening it.
 */
fun TextView.setHtmlWithLinks(@StringRes res: Int, onLinkClick: (String) -> Unit) {
    // Copied into a builder so the spans can be swapped in place.
    val spanned = SpannableStringBuilder(HtmlCompat.fromHtml(context.getString(res), HtmlCompat.FROM_HTML_MODE_LEGACY))
    for (urlSpan in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
        val start = spanned.getSpanStart(urlSpan)
        val end = spanned.getSpanEnd(urlSpan)
        // Replaced over the same range, so a tap no longer opens the address itself.
        spanned.removeSpan(urlSpan)
        spanned.setSpan(object : ClickableSpan() {
            // urlSpan is captured per loop pass, so each link reports its own address.
            override fun onClick(widget: View) = onLinkClick(urlSpan.url)
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spanned
    // Without LinkMovementMethod the clickable spans receive no taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/*
 * Holds what a message dialog shows: title, body text, image and confirm button. Each can come
 * from a string resource, plain text or HTML, and the apply methods pick one source per TextView.
 * It is Serializable, so HTML input is kept as an HTML String and rebuilt into a Spanned on each
 * read.
 */
package app.dialog

import android.text.Html
import android.text.Spanned
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import java.io.Serializable

class MessageContent
constructor(
        @param:StringRes val titleRes: Int? = null,
        @param:StringRes private val textRes: Int? = null,
        @param:DrawableRes val imageRes: Int? = null,
        private val title: CharSequence? = null,
        private val text: CharSequence? = null,
        htmlTitle: Spanned? = null,
        htmlText: Spanned? = null,
        @param:StringRes private val confirmButtonRes: Int? = null,
        private val confirmButtonText: CharSequence? = null,
        val isContextual: Boolean = true)
    : Serializable {

    // The constructor's Spanned is converted to HTML text here, so only a String is kept for it.
    private val htmlTitle: String? = if (htmlTitle != null) Html.toHtml(htmlTitle) else null

    private val htmlText: String? = if (htmlText != null) Html.toHtml(htmlText) else null

    // Builds a new Spanned from the stored HTML on each call, or returns null when no HTML was
    // given.
    fun getHtmlText(): Spanned? = htmlText?.let { Html.fromHtml(it) }

    fun getHtmlTitle(): Spanned? = htmlTitle?.let { Html.fromHtml(it) }

    val hasConfirmButton: Boolean
        get() = confirmButtonRes != null || confirmButtonText != null

    // Plain text wins over the resource; with neither, the TextView is left unchanged.
    fun applyConfirmButton(tv: TextView) {
        confirmButtonText?.let { tv.text = it } ?: confirmButtonRes?.let { tv.setText(it) }
    }

    // Order of precedence: plain text, then the resource (set directly, then return), then HTML.
    // With none of them the TextView keeps its current text.
    fun applyText(tv: TextView) {
        val text = text
                ?: textRes?.let { tv.setText(it); return }
                ?: getHtmlText()
                ?: return

        tv.text = text
    }

    // Same precedence as applyText: plain title, then titleRes, then HTML title, else no change.
    fun applyTitle(tv: TextView) {
        val title = title
                ?: titleRes?.let { tv.setText(it); return }
                ?: getHtmlTitle()
                ?: return

        tv.text = title
    }
}

package app.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * How long a toast stays on screen.
 */
enum class ToastDuration(val length: Int) {
    /**
     * Only Toast's two constants are offered, because makeText takes no length in milliseconds.
     */
    LENGTH_SHORT(Toast.LENGTH_SHORT),
    LENGTH_LONG(Toast.LENGTH_LONG)
}

fun Context.showToast(text: CharSequence, duration: ToastDuration) {
    Toast.makeText(this, text, duration.length).show()
}

/**
 * getText keeps the styling of the string resource, where getString would drop it.
 */
fun Context.showToast(@StringRes textRes: Int, duration: ToastDuration) = showToast(getText(textRes), duration)

/**
 * Shows toasts for callers that hold a context rather than being one.
 */
object Toaster {
    fun show(context: Context, @StringRes textRes: Int, duration: ToastDuration) = context.showToast(textRes, duration)
}

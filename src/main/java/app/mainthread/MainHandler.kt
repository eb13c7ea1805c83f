/*
 * Builds the main-thread dispatcher once from an asynchronous Handler on the main looper; any
 * failure during construction leaves main null.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

internal object MainHandler {

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val main: HandlerDispatcher? = runCatching {
        HandlerContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    @VisibleForTesting
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        // On API 28 and later, the static createAsync is called reflectively. Older releases try
        // the hidden (Looper, Callback, Boolean) constructor and fall back to a plain synchronous
        // Handler if it is absent.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }
}

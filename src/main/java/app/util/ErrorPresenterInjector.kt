package app.util

import android.content.Context

/**
 * Sets the fields of ErrorPresenter that DaggerAppComponent fills, one static call per field.
 */
object ErrorPresenterInjector {
    @JvmStatic
    fun injectContext(instance: ErrorPresenter, context: Context) {
        // A later call replaces the context set earlier.
        instance.context = context
    }
}

/*
 * Shows an ApiError as a long toast, using a Context that the app component injects while the
 * object is built.
 */
package app.util

import android.content.Context
import app.toast.ToastDuration
import app.toast.showToast
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject
import net.gardanex.ApiError

class ErrorPresenter(private val error: ApiError?) {

    @Inject
    lateinit var context: Context

    /**
     * The app component must already be set up before an ErrorPresenter is constructed.
     */
    init {
        FlightsApplication.appComponent.inject(this)
    }

    fun showError() {
        context.showToast(error.toString(), ToastDuration.LENGTH_LONG)
    }
}

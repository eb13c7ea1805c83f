/*
 * Builds an "add_button_click" event that copies the current source from the injected
 * AnalyticsContext into its bundle.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.analytics2.AnalyticsContext
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

class AddButtonClickEvent: BundleEvent("add_button_click") {
    /**
     * This is lateinit and is set by the inject call in init, so reading it before construction
     * ends throws.
     */
    @Inject
    lateinit var analyticsContext: AnalyticsContext

    init {
        FlightsApplication.appComponent.inject(this)
    }

    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        analyticsContext.source?.let { source -> it.putString("source", source) }
    }
}

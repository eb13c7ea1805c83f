/*
 * Builds an "add_button_action" event whose "source" and "type" values are read from the injected
 * AnalyticsContext only when the bundle initializer runs.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.analytics2.AnalyticsContext
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

class AddButtonActionEvent: BundleEvent("add_button_action") {
    @Inject
    lateinit var analyticsContext: AnalyticsContext

    /**
     * The lambda runs after init has injected analyticsContext; a null source or add-button action
     * leaves that key out of the bundle.
     */
    override val bundleInitializer: (@JvmSuppressWildcards Bundle) -> Unit = {
        analyticsContext.source?.let { source -> it.putString("source", source) }
        analyticsContext.getAddButtonAction()?.let { type -> it.putString("type", type) }
    }

    init {
        FlightsApplication.appComponent.inject(this)
    }
}

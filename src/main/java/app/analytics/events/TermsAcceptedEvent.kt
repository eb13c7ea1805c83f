/*
 * Reports terms acceptance, adding the trip-create flow from the injected analytics context, the
 * one-click flag and the optional currency.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.analytics2.AnalyticsContext
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.model.Currency
import javax.inject.Inject

/**
 * Terms accepted analytics event with analytics context info set.
 */
class TermsAcceptedEvent(private val currency: Currency?, private val oneClickAccept: Boolean): BundleEvent("terms_accepted") {
	@Inject lateinit var analyticsContext: AnalyticsContext
	/**
	 * Injection must run in the constructor because the lambda below reads the lateinit
	 * analyticsContext; without it, building the bundle throws
	 * UninitializedPropertyAccessException.
	 */
	init {
		FlightsApplication.appComponent.inject(this)
	}

	override val bundleInitializer: (Bundle.() -> Unit) = {
		analyticsContext.getTripCreateFlow()?.run {
			putString("flow", this)
		}
		putBoolean("one_click", oneClickAccept)
		currency?.run { putString("currency", this.toString()) }
	}
}

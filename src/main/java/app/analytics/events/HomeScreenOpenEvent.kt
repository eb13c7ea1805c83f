/*
 * Reports the home screen opening with an optional flight count.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * Home screen open analytics event
 */
class HomeScreenOpenEvent(private val numberOfFlights: Int?): BundleEvent("home_screen_open") {
	/**
	 * A null count leaves num_flights out of the bundle.
	 */
	override val bundleInitializer: Bundle.() -> Unit = {
		numberOfFlights?.run { putInt("num_flights", this) }
	}
}

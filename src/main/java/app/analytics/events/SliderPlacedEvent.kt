/*
 * Reports where the coverage slider settled, as minutes and amount.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * Slider back to position analytics event
 */
class SliderPlacedEvent(
	private val coverageMinutes: Int?,
	private val coverageAmount: Double?
): BundleEvent("slider_placed") {
	/**
	 * Each value is written only when it is non-null, so a null amount omits the "amount" key.
	 */
	override val bundleInitializer: Bundle.() -> Unit = {
		coverageMinutes?.run { putInt("minutes", this) }
		coverageAmount?.run { putDouble("amount", this) }
	}
}

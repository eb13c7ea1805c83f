/*
 * Reports slider movement points, in minutes, as numbered bundle keys.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

/**
 * Slider moved analytics event
 */
class SliderMovesEvent(movementPtsInMins: ArrayList<Int>): BundleEvent("slider_moves") {
	/**
	 * At most 25 points are kept, with zero-padded keys from point00 to point24; index 7 becomes
	 * "point07".
	 */
	override val bundleInitializer: Bundle.() -> Unit = {
		movementPtsInMins.take(25).forEachIndexed { i, it ->
			putInt("point".plus(i.toString().padStart(2, '0')), it)
		}
	}
}

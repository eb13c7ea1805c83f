/*
 * Builds the "past_flights_detected" event, storing the given count under "number" as an int
 * through an inner writer that reads the enclosing event's field.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class PastFlightsDetectedEvent(private val number: Int) : BundleEvent("past_flights_detected") {

    override val bundleInitializer: (Bundle) -> Unit = PastFlightsDetectedWriter()

    inner class PastFlightsDetectedWriter : (Bundle) -> Unit {
        override fun invoke(bundle: Bundle) {
            bundle.putNumber()
        }

        private fun Bundle.putNumber() = putInt("number", number)
    }
}

/*
 * Reports a validation error with its error code.
 */
package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent

class ValidationErrorEvent(private val errorCode: String): BundleEvent("validation_error") {
	override val bundleInitializer: (Bundle.() -> Unit) = {
		putString("error_code", errorCode)
	}
}

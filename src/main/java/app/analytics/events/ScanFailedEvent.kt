package app.analytics.events

import android.os.Bundle
import app.analytics.BundleEvent
import app.scan.FileType

/**
 * Scan failed analytics event
 */
class ScanFailedEvent(
	private val fileName: String?,
	private val fileType: FileType
): BundleEvent("scan_failed") {
	override val bundleInitializer: (Bundle.() -> Unit) = {
		// File names can contain private info such as passenger names;
		// only the first 100 characters are sent.
		fileName?.run { putString("file_name", this.take(100)) }

		fileName?.run { putString("file_type", fileType.toString()) }
	}
}

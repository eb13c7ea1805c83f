/*
 * Starts ANR handling once per process: the started flag makes later start calls return at once,
 * stored reports are uploaded if automatic app-event logging is on, and then the detector begins
 * polling. Uploading loads every report file, keeps the valid ones, sorts them by
 * InstrumentData.compareTo and sends at most five.
 */
package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import org.json.JSONArray
import org.json.JSONException
import com.facebook.FacebookSdk

/** Detector of ANR error(s). */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        if (started.getAndSet(true)) {
            return
        }
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            uploadReports()
        }
        AnrDetector.start()
    }

    @JvmStatic
    @VisibleForTesting
    fun uploadReports() {
        if (Utility.isDataProcessingRestricted) {
            return
        }
        val reportFiles = InstrumentUtility.listAnrReportFiles()
        val reports = reportFiles.map { InstrumentData.Builder.load(it) }.filter { it.isValid }.sortedWith(Comparator { a, b -> a.compareTo(b) })

        val reportsJsArray = JSONArray()
        // With eight valid reports, indices 0 to 4 are sent.
        for (i in 0 until min(reports.size, 5)) {
            reportsJsArray.put(reports[i])
        }

        InstrumentUtility.sendReports("anr_reports", reportsJsArray) { response ->
            try {
                // Reports are cleared only when the request has no error and the JSON success
                // field is true; a missing or non-boolean field throws JSONException and leaves
                // them stored.
                if (response.error == null) {
                    val responseJs = response.jsonObject
                    if (responseJs?.getBoolean("success") == true) {
                        reports.forEach { it.clear() }
                    }
                }
            } catch (ignored: JSONException) {
            }
        }
    }
}

package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import com.facebook.internal.Utility as j0_2
import com.facebook.internal.instrument.InstrumentData as c
import com.facebook.internal.instrument.InstrumentUtility as k_2
import org.json.JSONArray
import org.json.JSONException
import com.facebook.FacebookSdk as a0_2

/** Detector of ANR error(s). */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object AnrReporter {
    private val started = AtomicBoolean(false)

    @JvmStatic
    @Synchronized
    fun start() {
        // getAndSet makes start run once, so only the first call may upload and begin polling.
        if (started.getAndSet(true)) {
            return
        }
        if (a0_2.getAutoLogAppEventsEnabled()) {
            uploadReports()
        }
        AnrDetector.start()
    }

    @JvmStatic
    @VisibleForTesting
    fun uploadReports() {
        if (j0_2.isDataProcessingRestricted) {
            return
        }
        val reportFiles = k_2.listAnrReportFiles()
        // Filtering and sorting happen before truncation, so the first five after sorting are the
        // ones sent.
        val reports = reportFiles.map { c.Builder.load(it) }.filter { it.isValid }.sortedWith(Comparator { a, b -> a.compareTo(b) })

        val reportsJsArray = JSONArray()
        // At most five reports are sent per upload.
        for (i in 0 until min(reports.size, 5)) {
            reportsJsArray.put(reports[i])
        }

        k_2.sendReports("anr_reports", reportsJsArray) { response ->
            try {
                // Reports are touched only with no error and a body whose "success" is true. A
                // JSONException is ignored.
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

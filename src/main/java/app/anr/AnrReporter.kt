package app.anr

import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import m1.j0_2
import o1.c
import o1.k_2
import org.json.JSONArray
import org.json.JSONException
import v0.a0_2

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
        if (a0_2.p()) {
            uploadReports()
        }
        AnrDetector.start()
    }

    @JvmStatic
    @VisibleForTesting
    fun uploadReports() {
        if (j0_2.U()) {
            return
        }
        val reportFiles = k_2.k()
        // Filtering and sorting happen before truncation, so the first five after sorting are the
        // ones sent.
        val reports = reportFiles.map { c.a_2.d(it) }.filter { it.f() }.sortedWith(Comparator { a, b -> a.b(b) })

        val reportsJsArray = JSONArray()
        // At most five reports are sent per upload.
        for (i in 0 until min(reports.size, 5)) {
            reportsJsArray.put(reports[i])
        }

        k_2.r("anr_reports", reportsJsArray) { response ->
            try {
                // Reports are touched only with no error and a body whose "success" is true. A
                // JSONException is ignored.
                if (response.b() == null) {
                    val responseJs = response.d()
                    if (responseJs?.getBoolean("success") == true) {
                        reports.forEach { it.a() }
                    }
                }
            } catch (ignored: JSONException) {
            }
        }
    }
}

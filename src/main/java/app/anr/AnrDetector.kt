/*
 * Polls every 500 ms on one background thread for this app's processes in the not-responding error
 * state and records the main thread's stack trace. start schedules checkAnr, which gets the
 * ActivityManager from the SDK's application context and passes it to checkProcesses. lastStack,
 * the only state shared between ticks, keeps a hang that persists from being saved on every tick.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.FacebookSdk

/** ANR detector. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object AnrDetector {

    private val myUid = Process.myUid()
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private var lastStack: String? = ""
    private val checkRunnable = Runnable { checkAnr() }

    /**
     * Exceptions are swallowed because a scheduled executor cancels a periodic task after its
     * first throw.
     */
    private fun checkAnr() {
        try {
            val manager =
                FacebookSdk.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            checkProcesses(manager)
        } catch (e: Exception) {
            // Ignore
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun checkProcesses(manager: ActivityManager?) {
        manager?.processesInErrorState?.forEach { process ->
            if (process.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && process.uid == myUid) {
                val mainThread = Looper.getMainLooper().thread
                val stacktrace = InstrumentUtility.getStackTrace(mainThread)
                // Saved only if the trace changed since the last save and the SDK-thread check
                // passes.
                if (stacktrace != lastStack && InstrumentUtility.isSDKRelatedThread(mainThread)) {
                    lastStack = stacktrace
                    InstrumentData.Builder.build(process.shortMsg, stacktrace).save()
                }
            }
        }
    }

    @JvmStatic
    @VisibleForTesting
    fun start() {
        scheduler.scheduleAtFixedRate(checkRunnable, 0, 500, TimeUnit.MILLISECONDS)
    }
}

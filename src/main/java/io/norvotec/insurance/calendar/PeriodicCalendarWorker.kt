/*
 * Runs sync on the injected manager.
 */
package io.norvotec.insurance.calendar

import android.content.Context
import androidx.work.WorkerParameters

/**
 * This [Worker] performs a periodic calendar sync.
 */
class PeriodicCalendarWorker(
    ctx: Context,
    params: WorkerParameters
) : CalendarWorker(ctx, params) {

    override fun doWork(): Result {
        // Unlike the other workers, a false result returns failure instead of retry, so this run
        // ends without a backoff retry.
        return if (calendarMonitor.sync()) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}

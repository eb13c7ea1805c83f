/*
 * Runs syncLastYear on the injected manager once per run.
 */
package io.norvotec.insurance.calendar

import android.content.Context
import androidx.work.WorkerParameters

/**
 * This [Worker] syncs past calendar events.
 */
class PastEventsCalendarWorker(
    ctx: Context,
    params: WorkerParameters
) : CalendarWorker(ctx, params) {

    override fun doWork(): Result {
        // A false result returns retry, so WorkManager schedules the work again under its backoff
        // policy instead of ending it.
        return if (calendarMonitor.syncLastYear()) {
            Result.success()
        } else {
            Result.retry()
        }
    }
}

package io.norvotec.insurance.calendar

import android.content.Context
import androidx.work.WorkerParameters

/**
 * This [Worker] performs the initial calendar sync and then schedules the periodic calendar sync.
 */
class InitialCalendarWorker(
    ctx: Context,
    params: WorkerParameters
) : CalendarWorker(ctx, params) {

    override fun doWork(): Result {
        // The periodic sync is only scheduled after a successful first sync; a failed sync returns
        // retry, so scheduling waits for a later attempt.
        return if (calendarMonitor.sync()) {
            calendarMonitor.schedulePeriodicSync()
            Result.success()
        } else {
            Result.retry()
        }
    }
}

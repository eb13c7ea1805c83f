/*
 * Base class for the calendar workers. At construction it injects a CalendarSyncManager from the
 * application component, so each subclass can use calendarMonitor in doWork.
 */
package io.norvotec.insurance.calendar

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.calendarsync.CalendarSyncManager
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

/**
 * Worker related to the [CalendarSyncManager].
 */
abstract class CalendarWorker(
    ctx: Context,
    params: WorkerParameters
) : Worker(ctx, params) {

    @Inject lateinit var calendarMonitor: CalendarSyncManager

    init {
        FlightsApplication.appComponent.inject(this)
    }
}

package app.calendarsync

import io.norvotec.insurance.calendar.CalendarWorker

/**
 * Sets the fields of CalendarWorker that DaggerAppComponent fills, one static call per field.
 */
object CalendarWorkerInjector {
    /**
     * JvmStatic lets Java code call this as a plain static method on the class.
     */
    @JvmStatic
    fun injectCalendarSyncManager(instance: CalendarWorker, calendarMonitor: CalendarSyncManager) {
        instance.calendarMonitor = calendarMonitor
    }
}

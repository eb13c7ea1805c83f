package io.norvotec.insurance.profile

import app.calendarsync.CalendarSyncManager

/**
 * Sets the fields of EditPreferencesActivity that DaggerAppComponent fills, one static call per field.
 */
object EditPreferencesActivityInjector {
    /**
     * The field is calendarMonitor and holds the CalendarSyncManager.
     */
    @JvmStatic
    fun injectCalendarSyncManager(instance: EditPreferencesActivity, calendarMonitor: CalendarSyncManager) {
        instance.calendarMonitor = calendarMonitor
    }
}

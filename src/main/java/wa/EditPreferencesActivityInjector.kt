package wa

import app.calendarsync.CalendarSyncManager
import io.norvotec.insurance.profile.EditPreferencesActivity

/**
 * Sets the fields of EditPreferencesActivity that DaggerAppComponent fills, one static call per field.
 */
object EditPreferencesActivityInjector {
    @JvmStatic
    fun injectCalendarSyncManager(instance: EditPreferencesActivity, calendarMonitor: CalendarSyncManager) {
        instance.calendarMonitor = calendarMonitor
    }
}

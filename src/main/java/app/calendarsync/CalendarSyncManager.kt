/*
 * Reads device calendar events through the calendar content provider, keeps those whose title and
 * organizer match given patterns, and then uploads them or counts them for analytics. start() sets
 * a running flag in private preferences, enqueues a one-time sync that needs a network and, while
 * a stored marker is below its threshold, a one-time past-events scan; stop() clears the flag and
 * cancels the initial and periodic work. sync() and syncLastYear() both go through queryEvents,
 * which checks READ_CALENDAR first. Both return false on failure, and most failures are first
 * reported to the single optional observer.
 */
package app.calendarsync

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.analytics.events.PastFlightsDetectedEvent
import app.analytics.events.TripCreatedEvent
import app.flights.CalendarService
import io.norvotec.insurance.calendar.InitialCalendarWorker
import io.norvotec.insurance.calendar.PastEventsCalendarWorker
import io.norvotec.insurance.calendar.PeriodicCalendarWorker
import io.norvotec.insurance.model.CalendarEvent
import io.norvotec.insurance.model.GmtTime
import app.analytics2.AnalyticsContext
import app.analytics2.AnalyticsSource
import app.analytics2.FlightCountProperty as TicketsService
import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class CalendarSyncManager(
    private val context: Context,
    private val calendarService: CalendarService,
    private val analyticsContext: AnalyticsContext,
    private val analyticsTracker: AnalyticsTracker
) {

    /**
     * The single listener for sync outcomes; every callback goes through a safe call, so with none
     * set, outcomes are only visible in the return values.
     */
    private var observer: CalendarSyncObserver? = null

    /**
     * Mode 0 is Context.MODE_PRIVATE; the running flag and the past-events marker live here.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("calendar-monitor", 0)

    /**
     * Cancels the initial and periodic work by unique name; the past-events work is not touched
     * here.
     */
    private fun cancelPendingWork() {
        WorkManager.getInstance(context).cancelUniqueWork("CalendarSyncInitWork")
        WorkManager.getInstance(context).cancelUniqueWork("CalendarSyncPeriodicWork")
    }

    // Column indices follow EVENT_PROJECTION: start, title, location, organizer
    private fun readEvents(cursor: Cursor, titleRegex: String, organizerRegex: String): List<CalendarEvent> {
        val events = mutableListOf<CalendarEvent>()
        // An empty cursor yields an empty list, which callers treat as success with nothing found.
        if (cursor.moveToFirst()) {
            val titlePattern = Pattern.compile(titleRegex)
            val orgPattern = Pattern.compile(organizerRegex)

            do {
                val title = if (!cursor.isNull(1)) cursor.getString(1) else null

                if (title != null && titlePattern.matcher(title).matches()) {
                    val organizer = if (!cursor.isNull(3)) cursor.getString(3) else null

                    // An event with no organizer passes the organizer filter, while one whose
                    // title is null is dropped.
                    if (organizer == null || orgPattern.matcher(organizer).matches()) {
                        val startMillis = if (!cursor.isNull(0)) cursor.getLong(0) else null

                        if (startMillis != null) {
                            val startTime = GmtTime(startMillis)
                            val location = if (!cursor.isNull(2)) cursor.getString(2) else null
                            // Events without a location are skipped even when title and organizer
                            // match, since CalendarEvent is built from start, location and title.
                            if (location != null) {
                                events += CalendarEvent(startTime, location, title)
                            }
                        }
                    }
                }
            } while (cursor.moveToNext())
        }
        return events
    }

    private fun queryEvents(startTime: Long, endTime: Long, titleRegex: String?, organizerRegex: String?
    ): List<CalendarEvent>? {
        // 0 is PackageManager.PERMISSION_GRANTED; without the grant, the provider is never queried
        // and null signals failure to callers.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") != 0) {
            observer?.onPermissionDenied()
            return null
        }

        // Selects only events whose start falls inside the window, both ends inclusive; a null
        // title or organizer pattern becomes ".*", which matches any text.
        return context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            EVENT_PROJECTION,
            "(dtstart BETWEEN ? AND ?)",
            arrayOf(startTime.toString(), endTime.toString()),
            null
        ).use { cursor ->
            cursor?.let { readEvents(it, titleRegex ?: ".*", organizerRegex ?: ".*") }
        }.also {
            // A null cursor from the resolver ends here as null, so callers cannot tell a failed
            // query from a denied permission by the return value alone.
            if (it == null) {
                observer?.onQueryFailed()
            }
        }
    }

    private fun enqueueInitialSync() {
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val work = OneTimeWorkRequest.Builder(InitialCalendarWorker::class.java)
            .setConstraints(networkConstraints)
            .build()

        // REPLACE cancels any pending initial sync, so calling start() repeatedly leaves one
        // queued request.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "CalendarSyncInitWork",
            ExistingWorkPolicy.REPLACE,
            work
        )
    }

    // The past-events scan runs once until the stored version code reaches 117
    private fun enqueuePastEventsSync() {
        val hasCheckedPastEventsVersion = prefs.getInt("io.norvotec.insurance.constant.SHARED_PREFS_KEY_CHECKED_PAST_EVENTS_VERSION_CODE", 0)

        // The marker is written before the work is enqueued, so a later call skips the scan even
        // if that work never completes.
        if (hasCheckedPastEventsVersion < 117) {
            val editor = prefs.edit()
            editor.putInt("io.norvotec.insurance.constant.SHARED_PREFS_KEY_CHECKED_PAST_EVENTS_VERSION_CODE", 117)
            editor.apply()

            val work = OneTimeWorkRequest.Builder(PastEventsCalendarWorker::class.java)
                .build()

            WorkManager.getInstance(context).enqueueUniqueWork(
                "CalendarSyncPastEventsWork",
                ExistingWorkPolicy.REPLACE,
                work
            )
        }
    }

    fun isRunning() = prefs.getBoolean("io.norvotec.insurance.constant.SHARED_PREFS_KEY_IS_RUNNING", false)

    /**
     * Both the stored running flag and a current calendar grant are needed; the flag alone
     * survives a revoked permission.
     */
    fun canRun() = isRunning() && ContextCompat.checkSelfPermission(context, "android.permission.READ_CALENDAR") == 0

    fun setObserver(observer: CalendarSyncObserver) {
        this.observer = observer
    }

    fun schedulePeriodicSync() {
        val networkConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Repeat every hour with a ten-minute flex window
        val work = PeriodicWorkRequest.Builder(
            PeriodicCalendarWorker::class.java,
            3600000L,
            TimeUnit.MILLISECONDS,
            600000L,
            TimeUnit.MILLISECONDS
        )
            .setConstraints(networkConstraints)
            .build()

        // REPLACE restarts the hourly schedule each time this is called; start() does not call it,
        // so callers must schedule it themselves.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "CalendarSyncPeriodicWork",
            ExistingPeriodicWorkPolicy.REPLACE,
            work
        )
    }

    fun start() {
        prefs.edit().putBoolean("io.norvotec.insurance.constant.SHARED_PREFS_KEY_IS_RUNNING", true).apply()
        enqueueInitialSync()
        enqueuePastEventsSync()
    }

    fun stop() {
        prefs.edit().putBoolean("io.norvotec.insurance.constant.SHARED_PREFS_KEY_IS_RUNNING", false).apply()
        cancelPendingWork()
    }

    fun clearObserver() {
        observer = null
    }

    /**
     * Returns false when the config is missing, the query fails or the upload fails, and true when
     * nothing was found or the upload succeeded.
     */
    fun sync(): Boolean {
        val calendarConfig = calendarService.getCalendarConfig()

        if (calendarConfig == null) {
            observer?.onConfigMissing()
            return false
        }

        // Offsets are whole months from now, and a null offset means now; with offsets -1 and 6,
        // the window runs from one month ago to six months ahead.
        val start = Calendar.getInstance().also { it.add(Calendar.MONTH, calendarConfig.startDateMonthOffset ?: 0) }
        val end   = Calendar.getInstance().also { it.add(Calendar.MONTH, calendarConfig.endDateMonthOffset ?: 0) }


        val events = queryEvents(
            start.timeInMillis,
            end.timeInMillis,
            calendarConfig.titleRegex,
            calendarConfig.organizerRegex
        )

        if (events == null) {
            return false
        } else if (events.isEmpty()) {
            observer?.onSyncComplete(false)
            return true
        }

        // Only a non-empty list reaches the upload; an empty result already completed with no
        // updates.
        val response = calendarService.postCalendarEvents(events)
        if (response == null) {
            observer?.onUploadFailed()
            return false
        }

        val repeatTimes = response.newTripsCount
        if (response.hasUpdates == true && repeatTimes != null) {
            // One TripCreatedEvent per new trip, with the analytics context reset before each;
            // newTripsCount 3 tracks three events, and 0 or a negative count tracks none.
            for (i in 0..<repeatTimes) {
                with(analyticsContext) {
                    setVia(AnalyticsSource.CALENDAR)
                    clearNumCodes()
                    clearNumPassengers()
                }
                analyticsTracker.trackBundleEvent(TripCreatedEvent())
            }
        }
        // A null hasUpdates is reported as no updates.
        observer?.onSyncComplete(response.hasUpdates ?: false)
        return true
    }

    fun syncLastYear(): Boolean {
        // The window is the 365 days up to now, not a calendar year.
        val start = Calendar.getInstance().also { it.add(Calendar.DAY_OF_YEAR, -365) }
        val end   = Calendar.getInstance()

        // Titles holding a flight code in parentheses
        val events = queryEvents(
            start.timeInMillis,
            end.timeInMillis,
            "(.*?)(\\()(\\s*[a-zA-Z0-9]{2,3}\\s*[0-9]{1,4}\\s*[a-zA-Z]?\\s*)(\\))(.*)",
            "unknownorganizer@calendar.google.com"
        )

        // Unlike sync(), success here does not notify the observer; the return value is the only
        // outcome.
        if (events == null) {
            return false
        }

        // The count is recorded even when it is zero, both as a user property and as an event.
        analyticsTracker.setUserProperty(TicketsService(events.size))
        analyticsTracker.trackBundleEvent(PastFlightsDetectedEvent(events.size))

        return true
    }

    interface CalendarSyncObserver {
        fun onSyncComplete(hadUpdates: Boolean) {}
        fun onQueryFailed() {}
        fun onConfigMissing() {}
        /**
         * The only callback without a default body, so every observer must handle a missing
         * calendar permission.
         */
        fun onPermissionDenied()
        fun onUploadFailed() {}
    }

    companion object {
        /**
         * Order matters: readEvents reads columns 0 to 3 by position, so reordering this array
         * breaks parsing.
         */
        private val EVENT_PROJECTION = arrayOf(
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.ORGANIZER
        )
    }
}

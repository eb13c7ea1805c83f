package notifications

import android.content.Context
import app.notification.BaseNotification
import app.notification.NotificationScreen
import app.notification.NotificationType
import io.norvotec.insurance.R
import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.net.model.TripUpdateResult
import io.norvotec.insurance.notification.push.NorvotecNotificationPayload
import notification.NotificationSender

/**
 * Local reminders about the user's trips: a reminder to protect a trip that was just created is
 * scheduled through NotificationSender and cancelled again once the trip needs it no longer.
 */
class NotificationService(
    private val context: Context,
    private val notificationManager: NotificationSender
) {

    /**
     * One reminder per trip: the trip id is its tag, so scheduling again replaces it and cancel
     * finds it.
     */
    private class TripReminder(payload: NorvotecNotificationPayload, override val tag: String) :
        BaseNotification<NorvotecNotificationPayload>(payload) {
        override val type: String = NotificationType.GENERAL.toString()
        /**
         * All reminders share this id; only the tag, the trip id, tells them apart, and cancel
         * relies on that pair.
         */
        override val id: Int = REMINDER_ID
    }

    private fun reminder(tripId: String) =
        TripReminder(NorvotecNotificationPayload().apply { screen = NotificationScreen.TRIP_DETAILS; this.tripId = tripId }, tripId)

    /** Reminds the user after [delayMillis] to protect the trip in [tripCreatedData]. */
    fun schedule(tripCreatedData: TripUpdateResult, firstName: String?, delayMillis: Long) {
        // A result without a trip schedules nothing.
        val tripId = tripCreatedData.userTrip?.id ?: return
        val notification = reminder(tripId).apply {
            // Without a first name, the money reminder title is used instead of the personal one.
            title = firstName?.let { context.getString(R.string.trip_reminder_title_format, it) } ?: context.getString(R.string.money_reminder_title)
            text = context.getString(R.string.trip_reminder_text)
        }
        notificationManager.scheduleNotification(notification, delayMillis)
    }

    /** Cancels the reminder of [trip], whether it is still scheduled or already shown. */
    fun cancel(trip: Trip) {
        // The id and tag must match those given in reminder(), or the reminder is not found.
        notificationManager.cancelNotification(REMINDER_ID, trip.id)
    }

    private companion object {
        const val REMINDER_ID = 4301
    }
}

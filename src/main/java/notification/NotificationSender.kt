/*
 * Posts, schedules and cancels AppNotification objects. sendNotification skips disabled
 * notifications and makes sure the channel exists on Android O and later. It then builds the
 * notification from the object's fields, posts it under its tag and id, and tracks an analytics
 * event named by its type. scheduleNotification applies the same enabled check before passing the
 * notification to NotificationScheduler.
 */
package notification

import app.analytics.AnalyticsTracker
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.dorvator.sdk.notification.scheduled.NotificationScheduler
import events.AnalyticsEvent

/**
 * Sending notifications on Android system
 */
class NotificationSender(
        private val context: Context,
        private val notificationChannelRegister: NotificationChannelRegister,
        private val analyticsTracker: AnalyticsTracker
) {

    /**
     * The system identifies a posted notification by the tag and id pair, so both must match the
     * values used when posting. The same pair also cancels any scheduled copy.
     */
    fun cancelNotification(id: Int, tag:String?) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(tag, id)
        NotificationScheduler.cancel(context, id, tag)
    }

    fun sendNotification(notification: AppNotification) {
        // Don't do anything if notification is disabled
        if (!notification.isEnabled) return

        // Register channel if needed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification posted to a channel that does not exist is not shown,
            // so the channel must be registered first.
            notificationChannelRegister.ensureChannel(notification.channelInfo)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(context, notification.channelInfo.channelId)
                .setSmallIcon(notification.smallIcon)
                .setContentTitle(notification.title)
                .setContentText(notification.text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(notification.createPendingIntent(context))
                .setStyle(notification.createStyle())

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notification.tag, notification.id, notificationBuilder.build())

        // Runs only after notify, so disabled notifications are never tracked.
        analyticsTracker.trackEvent(AnalyticsEvent(notification.type))
    }

    fun scheduleNotification(notification: AppNotification, delay: Long) {
        if (!notification.isEnabled) return
        NotificationScheduler.schedule(context, notification, delay)
    }
}

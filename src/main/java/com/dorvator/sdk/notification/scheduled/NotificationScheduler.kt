package com.dorvator.sdk.notification.scheduled

import android.content.Context
import android.content.SharedPreferences
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.logging.Logger
import notification.AppNotification
import sdkcore.SdkApplication
import java.util.concurrent.TimeUnit

/**
 * This is the [Worker] implementation to handle the scheduled notifications.
 * It receives the key of the scheduled notification and then shows the stored notification once the worker runs,
 * which is after the indicated delay has passed.
 */
internal class NotificationScheduler(context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Returns failure when the key is missing, nothing is stored for it, or deserializing or
     * showing throws.
     */
    override fun doWork(): Result {
        val key = inputData.getString(KEY_WORK_DATA_NOTIFICATION)
        key?.let {
            val serializedNotification = applicationContext.getSharedPreferences(SCHEDULED_NOTIFICATIONS_NAME, Context.MODE_PRIVATE)
                    .getString(key, null)



            if (serializedNotification != null) {
                try {
                    val notification = AppNotification.deserialize(serializedNotification)
                    SdkApplication.libraryComponent.notificationSender().sendNotification(notification)

                    // The stored entry is removed only after show succeeds, so a failed attempt
                    // keeps it for inspection or another run.
                    removeIfPresent(applicationContext.getSharedPreferences(SCHEDULED_NOTIFICATIONS_NAME, Context.MODE_PRIVATE), key)
                } catch (exception: Exception) {
                    Logger.debug(exception, "Failed to show scheduled notification")
                    return Result.failure()
                }
                return Result.success()
            }
        }
        return Result.failure()
    }

    companion object {
        private const val KEY_WORK_DATA_NOTIFICATION = "com.dorvator.sdk.KEY_WORK_DATA_NOTIFICATION"
        private const val SCHEDULED_NOTIFICATIONS_NAME = "com.dorvator.sdk.ScheduledNotifications"

        /**
         * Schedules a worker that shows the given notification after the given delay.
         *
         * @param context      [Context] used to enqueue the work.
         * @param notification [AppNotification] to be scheduled.
         * @param delay        Amount of time in milliseconds from now to wait before firing notification.
         */
        fun schedule(context: Context, notification: AppNotification, delay: Long) {
            // The same id and tag always map to one key, which names both the unique work and the
            // preferences entry.
            val notificationKey = buildKey(notification.id, notification.tag)
            val data = Data.Builder().putString(KEY_WORK_DATA_NOTIFICATION, notificationKey).build()
            val work = OneTimeWorkRequest.Builder(NotificationScheduler::class.java)
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .setInputData(data)
                    .build()

            // With KEEP, a second schedule for the same key leaves the pending delay unchanged
            // while the stored payload below is still overwritten.
            WorkManager
                    .getInstance(context)
                    .enqueueUniqueWork(notificationKey, ExistingWorkPolicy.KEEP, work)

            // Saved after enqueueing and written asynchronously by apply, so the worker finds the
            // entry only if the write lands before it runs; a zero delay leaves the least margin.
            context.getSharedPreferences(SCHEDULED_NOTIFICATIONS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(notificationKey, notification.serialize())
                    .apply()
        }

        /**
         * Cancels an scheduled notification work.
         *
         * @param context [Context] used to cancel the work.
         * @param id      Id of the notification to be cancelled.
         * @param tag     Tag associated with the notification, could be null.
         */
        fun cancel(context: Context, id: Int, tag: String?) {
            val notificationKey = buildKey(id, tag)
            WorkManager
                    .getInstance(context)
                    .cancelUniqueWork(notificationKey)

            // The stored payload is dropped too, so a run that was already started finds nothing
            // and reports failure.
            removeIfPresent(context.getSharedPreferences(SCHEDULED_NOTIFICATIONS_NAME, Context.MODE_PRIVATE), notificationKey)
        }

        /**
         * Example: id 7 with no tag gives "com.dorvator.sdk.NOTIFICATION_NO_TAG_7"; a real tag
         * "NO_TAG" collides with the untagged key.
         */
        private fun buildKey(id: Int, tag: String?) =
                String.format("com.dorvator.sdk.NOTIFICATION_%s_%s", tag ?: "NO_TAG", id)

        private fun removeIfPresent(preferences: SharedPreferences, key: String) {
            if (preferences.contains(key)) {
                preferences.edit().remove(key).apply()
            }
        }
    }

}

package notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

/**
 * Handles creation of notification channels and registers each channel
 * only once per process.
 */
class NotificationChannelRegister(private val context: Context) {
    /**
     * Kept in the companion, so each channel id is created once per process whatever the number of
     * instances.
     */
    companion object {
        // Registered channel ids, shared by all instances
        private val registeredChannels = mutableSetOf<String>()
    }

    /**
     * Callers guard this with an API 26 check, because NotificationChannel does not exist below O.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(channel: NotificationChannelInfo) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Get channel name and description
        val name = context.getString(channel.nameRes)
        val description = context.getString(channel.descriptionRes)

        // Create channel, add configurations and register
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(channel.channelId, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        mChannel.lightColor = Color.GREEN
        mChannel.enableVibration(true)
        // The first value is a 100 ms delay; the values after it alternate vibrate and pause
        // durations.
        mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
        // For an existing channel, the system keeps the importance, lights and vibration it
        // already has.
        notificationManager.createNotificationChannel(mChannel)

        // Recorded only after creation, so a failure above leaves the id unregistered and retried
        // next time.
        registeredChannels.add(channel.channelId)
    }

    /*
     * Register channel if it wasn't registered
     */
    fun ensureChannel(channel: NotificationChannelInfo) {
        if (!registeredChannels.contains(channel.channelId)) {
            createChannel(channel)
        }
    }
}

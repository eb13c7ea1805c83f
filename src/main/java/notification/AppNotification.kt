package notification

import android.app.PendingIntent
import android.content.Context
import android.util.Base64
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Represents a notification object that will be shown by the application.
 */
abstract class AppNotification : Serializable {
    companion object {
        /**
         * Reverses serialize(). Throws if the string is not valid Base64 or does not hold an
         * AppNotification.
         */
        fun deserialize(s: String): AppNotification {
            val decoded = Base64.decode(s, Base64.DEFAULT)
            val byteStream = ByteArrayInputStream(decoded)
            ObjectInputStream(byteStream).use {
                return it.readObject() as AppNotification
            }
        }
    }

    /**
     * Fixed at construction and stored with the object, so a deserialized copy keeps the same id.
     */
    private val notificationId : Int = generateId()


    /**
     * Represents type of the notification.
     * Sent to analytics and put into the launch intent
     */
    abstract val type: String

    /**
     * The notifications tag.
     */
    open val tag: String? = null

    /**
     * ID of the notification, derived from its creation time
     */
    open val id: Int
        get() = notificationId

    /**
     * Icon of the notification row
     */
    @get:DrawableRes
    abstract val smallIcon: Int

    /**
     * Title of notification
     */
    open var title: String? = null

    /**
     * Text of notification
     */
    open var text: String? = null

    /**
     * Notification channel information.
     * Use it to control notification behaviour in Android OS
     */
    open val channelInfo:NotificationChannelInfo = DefaultChannelInfo()

    /**
     * Notification will not be be shown if this property is false
     */
    open val isEnabled = true

    /**
     * Day, hour, minute and second as digits. The 5th at 14:03:09 gives 5140309, and the largest
     * value, 31235959, fits in an Int. Notifications created in the same second share an id.
     */
    private fun generateId(): Int {
        val date = Date()
        val dateFormat = SimpleDateFormat("ddHHmmss", Locale.US)
        return dateFormat.format(date).toInt()
    }

    open fun createPendingIntent(context: Context): PendingIntent? = null

    open fun createStyle(): NotificationCompat.Style? {
        // Text of 60 or more characters gets the expandable big-text style. Shorter or null text
        // returns no style.
        return if (text != null && (text?.length ?: 0) >= 60) {
            NotificationCompat.BigTextStyle()
                    .bigText(text)
        } else null
    }

    /**
     * Base64 of the Java-serialized object, so every field a subclass adds must be Serializable.
     */
    fun serialize(): String {
        val byteStream = ByteArrayOutputStream()
        ObjectOutputStream(byteStream).use {
            it.writeObject(this)

            return Base64.encodeToString(byteStream.toByteArray(), Base64.DEFAULT)
        }
    }
}

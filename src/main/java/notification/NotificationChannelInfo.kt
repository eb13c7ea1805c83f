package notification

import java.io.Serializable

/**
 * Describes a notification channel: its name, description and id
 */
interface NotificationChannelInfo : Serializable {
    val nameRes: Int
    val descriptionRes: Int
    /**
     * Key for registration; NotificationChannelRegister creates each id once per process.
     */
    val channelId: String
}

/*
 * Describes the user-updates notification channel by its name and description string resources and
 * the fixed id user_updates_channel.
 */
package app.notification

import io.norvotec.insurance.R
import notification.NotificationChannelInfo

class ChannelConfig : NotificationChannelInfo {
    override val nameRes: Int get() = R.string.user_update_channel_name
    override val descriptionRes: Int get() = R.string.user_update_channel_description
    override val channelId: String get() = "user_updates_channel"
}

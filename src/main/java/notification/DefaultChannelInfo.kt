/*
 * Gives the string resources and fixed id of the channel that each AppNotification uses unless it
 * overrides channelInfo.
 */
package notification

import io.norvotec.insurance.R.string as NotificationResources

/**
 * Default channel for notifications
 */
class DefaultChannelInfo: NotificationChannelInfo {
    override val nameRes = NotificationResources.default_channel_name
    override val descriptionRes = NotificationResources.default_channel_description
    override val channelId = "default_channel_ID"
}

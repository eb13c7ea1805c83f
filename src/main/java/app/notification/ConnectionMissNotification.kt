/*
 * Push notification for the CONNECTION_MISS type, which overrides channelInfo with ChannelConfig
 * so it posts to the user-updates channel.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload
import notification.NotificationChannelInfo

class ConnectionMissNotification(payload: NorvotecNotificationPayload) : BaseNotification<NorvotecNotificationPayload>(payload) {
    override val channelInfo: NotificationChannelInfo = ChannelConfig()
    override val type: String = NotificationType.CONNECTION_MISS.toString()
}

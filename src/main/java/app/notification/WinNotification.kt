/*
 * Push notification for the WIN type, which overrides channelInfo so it posts on the ChannelConfig
 * user-updates channel.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class WinNotification(payload: NorvotecNotificationPayload) : BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.WIN.toString()
    override val channelInfo = ChannelConfig()
}

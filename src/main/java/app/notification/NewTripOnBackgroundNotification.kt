/*
 * Push notification for NEW_TRIP_ON_BACKGROUND, which overrides channelInfo so it is posted on the
 * ChannelConfig user-updates channel.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class NewTripOnBackgroundNotification(payload: NorvotecNotificationPayload) :
    BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.NEW_TRIP_ON_BACKGROUND.toString()
    override val channelInfo = ChannelConfig()
}

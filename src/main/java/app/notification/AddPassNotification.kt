/*
 * Push notification for the ADD_PASS type, taking its title, icon, target activity and extras from
 * BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class AddPassNotification(payload: NorvotecNotificationPayload) : BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.ADD_PASS.toString()
}

/*
 * Push notification for the GATE_CHANGED type, with all its behaviour inherited from
 * BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class GateChangedNotification(payload: NorvotecNotificationPayload) : BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.GATE_CHANGED.toString()
}

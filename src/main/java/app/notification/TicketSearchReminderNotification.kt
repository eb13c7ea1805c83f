/*
 * Push notification for the TICKET_SEARCH_REMINDER type, with all its behaviour inherited from
 * BaseNotification.
 */
package app.notification

import io.norvotec.insurance.notification.push.NorvotecNotificationPayload

class TicketSearchReminderNotification(payload: NorvotecNotificationPayload) :
    BaseNotification<NorvotecNotificationPayload>(payload) {
    override val type: String = NotificationType.TICKET_SEARCH_REMINDER.toString()
}

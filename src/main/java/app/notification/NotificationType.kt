/*
 * Binds each push type name to the payload class its data is parsed into and the notification
 * class built from it. register hands every entry to a PushNotificationRouter, keyed by the
 * constant's name. Each notification's type property also comes from toString() on its own
 * constant, so the router key and the notification's type match. A new type needs both an entry
 * here and a notification class whose type uses that same constant.
 */
package app.notification

import app.push.PushNotification
import app.push.PushNotificationRouter
import app.push.Payload as PushPayload
import io.norvotec.insurance.notification.push.NorvotecNotificationPayload
import io.norvotec.insurance.notification.push.OfferRepresentationPayload
import kotlin.reflect.KClass

/**
 * The payload class given here must suit the notification class's constructor parameter; every
 * entry but OFFER_REPRESENTATION uses the common payload type.
 */
enum class NotificationType(private val payloadClass: KClass<out PushPayload>,
                            private val notificationClass: KClass<out PushNotification<out PushPayload>>
) {

    GENERAL(NorvotecNotificationPayload::class, GeneralNotification::class),
    WIN(NorvotecNotificationPayload::class, WinNotification::class),
    CONNECTION_MISS(NorvotecNotificationPayload::class, ConnectionMissNotification::class),
    GATE_CHANGED(NorvotecNotificationPayload::class, GateChangedNotification::class),
    ADD_PASS(NorvotecNotificationPayload::class, AddPassNotification::class),
    NEW_TRIP_ON_BACKGROUND(
        NorvotecNotificationPayload::class,
        NewTripOnBackgroundNotification::class
    ),
    RATE_US(NorvotecNotificationPayload::class, RateUsNotification::class),
    /**
     * The only type whose payload is not NorvotecNotificationPayload; its notification class
     * expects the subtype.
     */
    OFFER_REPRESENTATION(OfferRepresentationPayload::class, OfferRepresentationNotification::class),
    OFFER_PREMIUM(NorvotecNotificationPayload::class, OfferPremiumNotification::class),
    TICKET_SEARCH_REMINDER(NorvotecNotificationPayload::class, TicketSearchReminderNotification::class),
    TICKET_REFERRAL(NorvotecNotificationPayload::class, TicketReferralNotification::class);

    companion object {
        // Registers every type under its name with its payload and notification classes
        fun register(notificationRegister: PushNotificationRouter) {
            // values() visits all eleven constants in declaration order, so each type is
            // registered exactly once. The enum's default toString() gives the constant name, for
            // example "TICKET_SEARCH_REMINDER".
            values().forEach {
                notificationRegister.register(
                    it.toString(),
                    it.payloadClass,
                    it.notificationClass
                )
            }
        }
    }

}

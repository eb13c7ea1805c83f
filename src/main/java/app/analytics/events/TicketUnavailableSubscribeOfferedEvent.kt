/*
 * Defines an analytics event that has only a name.
 */
package app.analytics.events

import app.analytics.BaseEvent

/**
 * Extends BaseEvent rather than BundleEvent, so this event carries no parameters.
 */
class TicketUnavailableSubscribeOfferedEvent: BaseEvent("ticket_unavailable_subscribe_offered")

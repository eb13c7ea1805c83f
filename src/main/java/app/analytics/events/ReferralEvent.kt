/*
 * Defines referral send-success events named through the LowerCaseEvent helper.
 */
package app.analytics.events

import app.analytics.LowerCaseEvent

/**
 * Referral events
 */
enum class ReferralEvent : LowerCaseEvent {
	AGENCY_REFERRAL_SEND_SUCCESS,
	USER_REFERRAL_SEND_SUCCESS;
	override val eventName: String get() = lowerCaseName()
}

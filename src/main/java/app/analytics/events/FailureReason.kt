/*
 * Lists the causes reported by AgencyReferralSendFailEvent when sending a referral fails.
 */
package app.analytics.events

enum class FailureReason {
    NO_INTERNET,
    SERVICE_FAIL;
}

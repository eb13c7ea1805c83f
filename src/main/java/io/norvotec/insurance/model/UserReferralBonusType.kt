package io.norvotec.insurance.model

/**
 * Entity representing specific role of the [UserReferralBonus]
 *
 * [REFERRER] - this user is the inviter of another user
 * [REFEREE] - this user is an invited user
 */
enum class UserReferralBonusType {
    /**
     * Only REFERRER and REFEREE are described above; keep entry names unchanged, since name-based
     * mapping depends on them.
     */
    REFERRER, REFEREE, REFERRER_TICKET, REFEREE_TICKET
}

/*
 * Totals a list of referral bonuses, filtered by whether they were applied.
 */
package io.norvotec.insurance.model

import java.math.BigDecimal

/**
 * Adds only REFERRER and REFEREE money bonuses whose applied flag matches; ticket types are left
 * out.
 */
fun List<UserReferralBonus>.getTotalReferralBonus(applied: Boolean): BigDecimal {
    return this
        .filter {
            (it.type == UserReferralBonusType.REFERRER ||
                    it.type == UserReferralBonusType.REFEREE) && it.applied == applied
        }
        .sumBonusesAmount()
}

/**
 * Adds ticket discount fractions, then scales to a percent and truncates: 0.15 + 0.105 = 0.255
 * gives 25.
 */
fun List<UserReferralBonus>.getTotalTicketReferralDiscountPercent(applied: Boolean): Int {
    return this
        .filter {
            (it.type == UserReferralBonusType.REFERRER_TICKET ||
                    it.type == UserReferralBonusType.REFEREE_TICKET) && it.applied == applied
        }
        .sumOf {
            // A missing discount counts as zero.
            it.discountPercentage ?: BigDecimal.ZERO
        }
        .multiply(BigDecimal(100))
        .toInt()
}

/**
 * Missing amounts count as zero, and an empty list gives zero.
 */
fun List<UserReferralBonus>.sumBonusesAmount() = sumOf { it.amount ?: BigDecimal.ZERO }

package io.norvotec.insurance.model

import java.io.Serializable
import java.util.Date

/***
 * Representation of the user subscription. Its description and the pricing is defined in [SubscriptionDefinition].
 * Its main difference from [SubscriptionDefinition] is that model class is filled with current user and subscription data
 * and the fields contains specific sub-objects with details only about this subscription.
 *
 * @param active true if subscription is in state that allows user to claim its benefits
 * @param expiresAt date when user subscription will expire
 * @param subscriptionStatus status of user subscription
 */
data class UserSubscription(
    val active: Boolean?,
    val expiresAt: Date?,
    val subscriptionStatus: SubscriptionStatus?
) : Serializable

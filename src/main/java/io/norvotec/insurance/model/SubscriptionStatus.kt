/*
 * Lists five subscription states; declaration order sets each constant's ordinal.
 */
package io.norvotec.insurance.model

enum class SubscriptionStatus { UNSUBSCRIBED, SUBSCRIBED, PENDING, NONE, CANCELLED }

/*
 * Serializable set of notification opt-ins, each off unless passed as true.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class NotificationPreferences(
        val flightInfo: Boolean = false,
        val nearAirport: Boolean = false,
        val reengagement: Boolean = false
) : Serializable

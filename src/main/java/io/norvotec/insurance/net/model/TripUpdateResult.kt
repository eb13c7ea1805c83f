/*
 * Holds an updated trip plus optional summaries of the previous and following layovers, both
 * defaulting to null.
 */
package io.norvotec.insurance.net.model

import io.norvotec.insurance.model.Trip
import io.norvotec.insurance.model.TripSummary

import java.io.Serializable

data class TripUpdateResult(
    val userTrip: Trip?,
    val afterLayover: TripSummary? = null,
    val previousLayover: TripSummary? = null,
) : Serializable

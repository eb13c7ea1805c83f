/*
 * Serializable value holding a circular area as centre latitude and longitude plus a radius.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class ReengagementGeofence(
  val uuid: String,
  val latitude: Double,
  val longitude: Double,
  val radiusInMeters: Float,
) : Serializable

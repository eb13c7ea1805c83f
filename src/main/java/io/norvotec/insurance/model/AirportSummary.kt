/*
 * Holds an airport's city and code, both nullable, as a serializable value.
 */
package io.norvotec.insurance.model

import java.io.Serializable

data class AirportSummary(val airportCity: String?, val airportCode: String?): Serializable

/*
 * User property "h_flights_cal", holding the given flight count as decimal text.
 */
package app.analytics2

import app.analytics.UserProperty

class FlightCountProperty(flightCount: Int) : UserProperty("h_flights_cal", flightCount.toString())

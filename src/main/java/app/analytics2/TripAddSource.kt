/*
 * Starting points for adding a trip, stored by constant name through AnalyticsContext.setSource.
 */
package app.analytics2

enum class TripAddSource {
	HOME_ADD,
	TRIP_ADD_FLIGHT,
	HOME_ADD_PASS,
	TRIP_ADD_PASS
}

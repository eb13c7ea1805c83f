/*
 * Trip creation flows; toString gives lowercase labels rather than the constant names.
 */
package app.analytics2

enum class TripCreateFlow {
	TRIP_DETAILS,
	MULTI_TRIP;

	override fun toString() = when(this) {
		TRIP_DETAILS -> "trip_details";
		MULTI_TRIP -> "multitrip"
	}
}

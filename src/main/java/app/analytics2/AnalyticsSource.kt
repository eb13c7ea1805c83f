/*
 * Input channels for a trip, stored by constant name through AnalyticsContext.setVia.
 */
package app.analytics2

enum class AnalyticsSource {
	CAMERA,
	FILE_PDF,
	FILE_IMG,
	FLIGHT_ID,
	CALENDAR
}

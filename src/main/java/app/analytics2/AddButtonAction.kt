/*
 * Actions picked from the add button; AnalyticsContext stores them by constant name.
 */
package app.analytics2

enum class AddButtonAction {
	FLIGHT_ID,
	SCAN,
	UPLOAD
}

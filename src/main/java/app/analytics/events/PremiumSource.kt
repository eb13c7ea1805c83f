/*
 * Names where a premium flow was entered.
 */
package app.analytics.events

enum class PremiumSource {
	PROFILE_LOGIN_BUTTON,
	PREMIUM;
	override fun toString(): String = when(this) {
		// Reported as "login_button", not the constant's name.
		PROFILE_LOGIN_BUTTON -> "login_button"
		PREMIUM -> "premium"
	}
}

package app.analytics.events

enum class LoginProvider {
	/** social networks choice for login/signup */
	GOOGLE,
	FACEBOOK,
	APPLE;

	/**
	 * These lowercase strings are what analytics records, so they must not change.
	 */
	override fun toString(): String = when(this) {
		GOOGLE -> "google"
		FACEBOOK -> "facebook"
		APPLE -> "apple"
	}
}

/*
 * Sends a user's identifier to an AnalyticsTracker, along with optional terms-form name and email
 * and the user's A/B cohort. It can do this directly, or for each user that loadUser delivers.
 */
package app.analytics2

import androidx.lifecycle.LifecycleOwner
import app.analytics.AnalyticsTracker
import app.flights.UserRepository
import io.norvotec.insurance.model.User

/**
 * Tracks the user on every callback from loadUser. The trailing lambda always returns
 * true.
 */
fun AnalyticsTracker.trackUserAfterLoad(lifecycleOwner: LifecycleOwner,
									  usersService: UserRepository,
									  termsFirstName: String? = null,
									  termsLastName: String? = null,
									  termsEmail: String? = null) {
	usersService.loadUser(lifecycleOwner, { user ->
		trackUser(user, termsFirstName, termsLastName, termsEmail)
	}, { true })
}

fun AnalyticsTracker.trackUser(user: User, termsFirstName: String? = null, termsLastName: String? = null, termsEmail: String? = null) {
	// The cohort always comes from the user's abTestCohort, and callers cannot override it.
	setUserIdentifier(UserAnalyticsEvent(user, termsFirstName, termsLastName, termsEmail, user.abTestCohort))
}

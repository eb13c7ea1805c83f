/*
 * Builds the analytics identifier from the user's id, email and names, then adds extra properties.
 * The Firebase installation id is always requested, while the terms fields and the cohort are
 * added only when they are non-null.
 */
package app.analytics2

import app.analytics.UserIdentifier
import com.google.firebase.installations.FirebaseInstallations
import io.norvotec.insurance.model.User

class UserAnalyticsEvent(user: User, termsFirstName: String? = null, termsLastName: String? = null, termsEmail: String? = null, abTestCohort: String? = null) : UserIdentifier(user.id, user.email, user.firstName, user.lastName) {

	companion object {
		private const val PROPERTY_FIREBASE_INSTANCE_ID = "firebaseInstanceId"
		private const val TERMS_FIRST_NAME = "termsFirstName"
		private const val TERMS_LAST_NAME = "termsLastName"
		private const val TERMS_EMAIL = "termsEmail"
		private const val CO_COHORT = "cohort"
	}

	init {
		// The installation id arrives through a Task success callback, so it may be added after
		// the constructor returns. Nothing is added if the lookup fails.
		FirebaseInstallations.getInstance().id.addOnSuccessListener { firebaseInstanceId ->
			addProperty(PROPERTY_FIREBASE_INSTANCE_ID, firebaseInstanceId)
		}

		// A null argument leaves its key out entirely; no empty value is added in its place.
		termsFirstName?.let { addProperty(TERMS_FIRST_NAME, it) }
		termsLastName?.let { addProperty(TERMS_LAST_NAME, it) }
		termsEmail?.let { addProperty(TERMS_EMAIL, it) }
		abTestCohort?.let { addProperty(CO_COHORT, it) }
	}
}

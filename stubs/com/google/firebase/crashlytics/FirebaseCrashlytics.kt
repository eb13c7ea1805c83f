// Stand-in for the unserved Firebase Crashlytics library: only the members this project calls,
// under their real names. Nothing is sent anywhere; the collection switch is kept in memory.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {

    /** Whether crash reports would be collected; off until the app turns it on. */
    var isCrashlyticsCollectionEnabled = false
        private set

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        // Kept in memory only; Crashlytics keeps this setting across app launches.
        isCrashlyticsCollectionEnabled = enabled
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

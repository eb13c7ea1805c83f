// Stand-in for FirebaseUI auth, which cannot be used without the unserved Firebase Auth: only the
// members this project calls, under their real names. The sign-in intent opens KickoffActivity,
// which signs the local stand-in user in at once; providers, layout and theme are kept unused.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

class AuthUI private constructor() {

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    /**
     * Completes at once, unlike FirebaseUI, whose sign-out also signs out of each identity
     * provider asynchronously.
     */
    fun signOut(context: Context): Task<Void?> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder {
            fun build() = IdpConfig("google.com")
        }

        class AppleBuilder {
            fun build() = IdpConfig("apple.com")
        }

        class FacebookBuilder {
            fun build() = IdpConfig("facebook.com")
        }
    }

    class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = emptyList()

        fun setTosAndPrivacyPolicyUrls(tosUrl: String, privacyPolicyUrl: String) = this

        fun setAvailableProviders(idpConfigs: List<IdpConfig>) = apply { providers = idpConfigs }

        fun setAuthMethodPickerLayout(layout: AuthMethodPickerLayout) = this

        fun setTheme(theme: Int) = this

        fun setAlwaysShowSignInMethodScreen(alwaysShow: Boolean) = this

        fun setIsSmartLockEnabled(enabled: Boolean) = this

        /** The first provider offered is the one the stand-in signs in with. */
        fun build(): Intent = Intent(KickoffActivity.ACTION)
            .putExtra(KickoffActivity.EXTRA_PROVIDER, providers.firstOrNull()?.providerId ?: "google.com")
    }

    companion object {
        private val instance = AuthUI()

        @JvmStatic
        fun getInstance(): AuthUI = instance
    }
}

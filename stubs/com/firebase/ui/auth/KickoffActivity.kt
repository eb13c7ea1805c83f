// Stand-in for FirebaseUI auth's sign-in activity: it shows nothing, signs the local stand-in
// user in with the requested provider and returns RESULT_OK with the IdpResponse.
package com.firebase.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.firebase.auth.FirebaseAuth

class KickoffActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val provider = intent.getStringExtra(EXTRA_PROVIDER) ?: "google.com"
        FirebaseAuth.getInstance().signIn(provider)
        setResult(RESULT_OK, Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, provider))
        finish()
    }

    companion object {
        const val ACTION = "com.firebase.ui.auth.SIGN_IN"
        internal const val EXTRA_PROVIDER = "extra_provider"
    }
}

// Stand-in for FirebaseUI auth: only the members this project calls, under their real names.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse private constructor(val providerType: String) {

    companion object {
        internal const val EXTRA_IDP_RESPONSE = "extra_idp_response"

        /** Null when the intent carries no response, as after a cancelled sign-in. */
        @JvmStatic
        fun fromResultIntent(resultIntent: Intent?): IdpResponse? =
            resultIntent?.getStringExtra(EXTRA_IDP_RESPONSE)?.let { IdpResponse(it) }
    }
}

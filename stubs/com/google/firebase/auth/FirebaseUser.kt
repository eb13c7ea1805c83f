// Stand-in for the unserved Firebase Auth library: only the members this project calls, under
// their real names. The id token is handed out at once, as a cached one would be.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseUser internal constructor(val providerId: String, private val idToken: String) {

    /**
     * forceRefresh is ignored here; Firebase then fetches a fresh token from its server.
     */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))
}

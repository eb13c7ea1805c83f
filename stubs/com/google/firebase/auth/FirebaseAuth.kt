// Stand-in for the unserved Firebase Auth library: only the members this project calls, under
// their real names. No Firebase server is reached: the sign-in stand-in (com.firebase.ui.auth)
// signs a local user in, whose id token is a plain string the backend stand-in accepts.
package com.google.firebase.auth

import java.util.UUID

class FirebaseAuth private constructor() {

    /** The signed-in user, or null while signed out. */
    var currentUser: FirebaseUser? = null
        private set

    /** Signs the one local account in; the same token stands for it until the process ends. */
    internal fun signIn(providerId: String): FirebaseUser =
        FirebaseUser(providerId, accountToken).also { currentUser = it }

    internal fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        /**
         * Unlike Firebase id tokens, this one never expires or refreshes.
         */
        private val accountToken = "stand-in-id-token-" + UUID.randomUUID()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

// Stand-in for the unserved Firebase Auth library: only the members this project calls, under
// their real names.
package com.google.firebase.auth

class GetTokenResult internal constructor(private val token: String?) {

    fun getToken(): String? = token
}

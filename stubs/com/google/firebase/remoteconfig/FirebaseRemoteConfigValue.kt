// Stand-in for the unserved Firebase Remote Config library: the value type getValue returns.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigValue(private val value: String) {

    /** The empty string when the key has no value, as the real library's static value. */
    fun asString(): String = value
}

// Stand-in for the unserved Firebase Remote Config library: only the members this project calls,
// under their real names. There is no config server here: a fetch succeeds with no remote values,
// so every key reads as the empty static value and the app serves the defaults it sets on each
// config value (app.remoteconfig.RemoteConfigValue).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {

    /** Values the last fetch brought, not yet visible to getValue. */
    private var fetched: Map<String, String> = emptyMap()

    /** Values getValue reads, replaced by activate. */
    private var active: Map<String, String> = emptyMap()

    fun ensureInitialized(): Task<Void?> = Tasks.forResult(null)

    /** Fetches regardless of the cache age given; the local source has no values. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void?> {
        fetched = emptyMap()
        return Tasks.forResult(null)
    }

    /** Makes the last fetched values active; the result tells whether anything changed. */
    fun activate(): Task<Boolean> {
        // Always false here, as both maps stay empty; Firebase gives true when it activates a new
        // fetch.
        val changed = fetched != active
        active = fetched
        return Tasks.forResult(changed)
    }

    fun getValue(key: String): FirebaseRemoteConfigValue = FirebaseRemoteConfigValue(active[key] ?: "")

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

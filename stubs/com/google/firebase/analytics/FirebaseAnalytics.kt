// Stand-in for the unserved Firebase Analytics library: only the members this project calls,
// under their real names. Events, user id and user properties go to the debug log instead of a
// server.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.d(TAG, "event $name $params")
    }

    fun setUserId(id: String?) {
        Log.d(TAG, "user id $id")
    }

    /**
     * Unlike Firebase Analytics, nothing here rejects overlong or reserved names.
     */
    fun setUserProperty(name: String, value: String?) {
        Log.d(TAG, "user property $name=$value")
    }

    /** Event and parameter names the tracker sends for a screen view. */
    object Event {
        const val SCREEN_VIEW = "screen_view"
    }

    object Param {
        const val SCREEN_NAME = "screen_name"
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        /** One instance per process, whatever context is passed. */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}

// Stand-in for the unserved Firebase Dynamic Links library: only the members this project calls,
// under their real names. The link is resolved locally from the intent that launched the app.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    /**
     * A long dynamic link carries its deep link in the "link" query parameter; any other link in
     * the intent's data is taken as the deep link itself. No intent or no data gives a null result,
     * as when the app was opened directly.
     */
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        // Short links come back unresolved here; Firebase resolves them over the network.
        val deepLink = if (data.isHierarchical) data.getQueryParameter("link")?.let(Uri::parse) else null
        return Tasks.forResult(PendingDynamicLinkData(deepLink ?: data))
    }

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}

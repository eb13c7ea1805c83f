// Stand-in for the unserved Firebase Dynamic Links library: the resolved link.
package com.google.firebase.dynamiclinks

import android.net.Uri

class PendingDynamicLinkData(
    /** The deep link the dynamic link points to. */
    val link: Uri?
)

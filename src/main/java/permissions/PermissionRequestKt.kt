/*
 * Builds a PermissionRequest whose executor asks the platform through an activity or fragment;
 * callers still have to call request().
 */
package permissions

import android.app.Activity

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import permissions.PermissionRequest.PermissionRequester

fun Activity.requestPermissions(requester: PermissionRequester, requestCode: Int) = PermissionRequest(this, requester, requestCode) {
    ActivityCompat.requestPermissions(this, it, requestCode)
}

/**
 * Returns null while the fragment has no context; requestCode defaults to 1.
 */
fun Fragment.requestPermissions(requester: PermissionRequester, requestCode: Int = 1) = context?.let {
    PermissionRequest(it, requester, requestCode) {
        requestPermissions(it, requestCode)
    }
}

/*
 * Runs one runtime-permission request for a requester and reports the result back to it, logging
 * analytics as it goes. request() finds the permissions not yet granted. If any are missing, it
 * hands the list to the executor; if none are, it calls onRequestPermissionsResult directly with
 * an all-granted result. The hasMissingPermissions flag set there controls analytics, so the
 * platform result must reach the same instance.
 */
package permissions

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import app.analytics.AnalyticsTracker
import app.events.PermissionDeniedEvent
import app.events.PermissionGrantedEvent
import app.events.PermissionRequestedEvent
import app.events.PermissionUserProperty
import sdkcore.SdkApplication

class PermissionRequest(
    private val context: Context,
    private val requester : PermissionRequester,
    private val requestCode: Int,
    private val requestExecutor: ((Array<String>) -> Unit)
) {

    companion object

    /**
     * False on the shortcut path, which turns off all analytics in the result handler.
     */
    private var hasMissingPermissions = false

    lateinit var analyticsTracker: AnalyticsTracker

    init {
        // libraryComponent is set only in SdkApplication.onCreate, so building this object earlier
        // throws.
        SdkApplication.libraryComponent.inject(this)
    }

    fun request() {
        // filter out permission that do not miss permission
        val missingPermissions = requester.permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missingPermissions.isNotEmpty()) {
            for (permission in missingPermissions) {
                analyticsTracker.trackBundleEvent(PermissionRequestedEvent(permission))
            }
            hasMissingPermissions = true
            // Passes every requested permission, not only the missing ones.
            requestExecutor(requester.permissions)
        } else {
            hasMissingPermissions = false
            // A new IntArray holds zeros, which equal PERMISSION_GRANTED; with an empty list,
            // granted stays at 0, so onAllPermissionsDenied fires.
            onRequestPermissionsResult(
                requestCode,
                requester.permissions,
                IntArray(requester.permissions.size)
            )
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (this.requestCode != requestCode) return
        // count suggests how many permissions are being granted
        var granted = 0
        // Walks backwards, so the per-permission callbacks run in reverse order; grantResults
        // needs at least as many entries as permissions.
        for (i in permissions.size - 1 downTo 0) {
            val permission = permissions[i]
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (hasMissingPermissions) {
                    analyticsTracker.trackBundleEvent(PermissionDeniedEvent(permission))
                    analyticsTracker.setUserProperty(PermissionUserProperty(permission, false))
                }
                requester.onPermissionDenied(permission)
            } else {
                if (hasMissingPermissions) {
                    analyticsTracker.setUserProperty(PermissionUserProperty(permission, true))
                    analyticsTracker.trackBundleEvent(PermissionGrantedEvent(permission))
                }
                granted++
                requester.onPermissionGranted(permission)
            }
        }
        when {
            // every given permission is denied
            granted == 0 -> requester.onAllPermissionsDenied()
            // all permission are granted
            granted == grantResults.size -> requester.onAllPermissionsGranted()
        }
        // For example, three permissions with one denied give granted 1, so no aggregate callback
        // fires, but this line still runs.
        requester.onRequestFinished()
    }

    interface PermissionRequester {

        val permissions: Array<String>

        fun onRequestFinished() {}

        fun onAllPermissionsDenied() {}

        fun onAllPermissionsGranted() {}

        fun onPermissionGranted(permission: String)

        fun onPermissionDenied(permission: String) {}

    }

}

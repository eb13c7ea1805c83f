package permissions

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import permissions.PermissionRequest.PermissionRequester

/**
 * Requester bound to the screen that asks. A denial is reported with whether the system would still
 * show its prompt; once it would not, the screen explains the denial with the subclass's texts.
 */
abstract class BasePermissionGate private constructor(
    private val activity: Activity?,
    private val fragment: Fragment?
) : PermissionRequester {

    constructor(activity: AppCompatActivity) : this(activity, null)

    constructor(fragment: Fragment) : this(null, fragment)

    abstract fun getDeniedTitleRes(): Int

    abstract fun getDeniedMessageRes(): Int

    /** Called once every requested permission is granted. */
    open fun onGranted() {}

    /** Called per denied permission; permanently means the system no longer prompts for it. */
    open fun onDenied(permission: String, permanently: Boolean) {}

    override fun onAllPermissionsGranted() = onGranted()

    override fun onPermissionGranted(permission: String) {}

    override fun onPermissionDenied(permission: String) {
        // With neither an activity nor an attached fragment the denial is dropped: no dialog and
        // no onDenied.
        val host = activity ?: fragment?.activity ?: return
        // Right after a denial, this is false only when the system will no longer show its prompt.
        onPermissionDenied(permission, ActivityCompat.shouldShowRequestPermissionRationale(host, permission))
    }

    /**
     * An override that skips super loses both the dialog and onDenied.
     */
    open fun onPermissionDenied(permission: String, showRationale: Boolean) {
        // Asks the system again itself rather than using showRationale.
        handlePermissionDenied(permission)
        onDenied(permission, !showRationale)
    }

    /**
     * Explains the denial in a dialog when the system would no longer prompt for [permission].
     */
    fun handlePermissionDenied(permission: String) {
        val host = activity ?: fragment?.activity ?: return
        // No dialog is shown over an activity that is finishing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(host, permission) || host.isFinishing) return
        AlertDialog.Builder(host)
            .setTitle(getDeniedTitleRes())
            .setMessage(getDeniedMessageRes())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

package locationpermission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import permissions.PermissionRequest.PermissionRequester

/**
 * Asks for location access at all times. From Android 11 the system no longer prompts for
 * background access, so when only foreground access is granted the app settings are opened once
 * instead; a further refusal reports onDenied.
 */
abstract class PermissionCallback(private val activity: AppCompatActivity) : PermissionRequester {

    private var foregroundGranted = false
    private var settingsOpened = false

    /**
     * Background location is a separate permission only from Android 10; before that, fine
     * location alone is asked for.
     */
    override val permissions: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    /** Called when the app settings were opened for the user to allow access at all times. */
    abstract fun onSettingsOpened()

    abstract fun onGranted()

    /** foregroundOnly is true when location is allowed only while the app is in use. */
    abstract fun onDenied(foregroundOnly: Boolean)

    override fun onPermissionGranted(permission: String) {
        // Set when fine location is granted, whether or not background location is too.
        if (permission == Manifest.permission.ACCESS_FINE_LOCATION) foregroundGranted = true
    }

    override fun onAllPermissionsGranted() {
        // Cleared so that a following onRequestFinished does not take a full grant for a
        // foreground-only one and open the settings.
        foregroundGranted = false
        onGranted()
    }

    override fun onRequestFinished() {
        val foregroundOnly = foregroundGranted
        // Read and reset together, so each request is judged on its own grants only.
        foregroundGranted = false
        // settingsOpened is never cleared, so the settings screen opens at most once per instance;
        // a later foreground-only result reaches onDenied(true).
        if (foregroundOnly && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !settingsOpened) {
            settingsOpened = true
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.packageName, null)))
            onSettingsOpened()
        } else if (!isGranted()) {
            onDenied(foregroundOnly)
        }
    }

    private fun isGranted() = permissions.all {
        activity.checkSelfPermission(it) == android.content.pm.PackageManager.PERMISSION_GRANTED
    }
}

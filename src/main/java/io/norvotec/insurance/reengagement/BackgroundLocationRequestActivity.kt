/*
 * Shows an explanation page and asks for background location access, then returns RESULT_OK to the
 * caller once the permission is granted. Deny and back return RESULT_CANCELED. onCreate shows the
 * explanation fragment and binds the buttons, and Allow calls permissionHelper.request(). The
 * system's answer comes back through onRequestPermissionsResult and goes on to the helper, which
 * reports through the callback object. If the callback reports that settings were opened, a flag
 * is set and onResume asks again when the user returns.
 */
package io.norvotec.insurance.reengagement

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import io.norvotec.insurance.R
import io.norvotec.insurance.onboarding.OnboardingPageFragment
import locationpermission.PermissionCallback
import permissions.PermissionRequest
import permissions.requestPermissions
import app.toast.ToastDuration as ToastLength
import app.toast.Toaster
import app.ui.extensions.viewLifecycleById

/**
 * Explains why background location access is needed and asks the user to allow it.
 */
class BackgroundLocationRequestActivity : AppCompatActivity() {

    companion object {
        /**
         * The caller gets RESULT_OK or RESULT_CANCELED in its onActivityResult under the
         * requestCode it passes here.
         */
        fun startForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, BackgroundLocationRequestActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    // Set when the user was sent elsewhere to grant the permission; the request is repeated on return
    private var awaitingSettingsReturn = false

    private val allowButton: View by viewLifecycleById(R.id.location_request_allow_button)
    private val denyButton: View by viewLifecycleById(R.id.location_request_deny_button)

    /**
     * Built as the activity is constructed, with the activity captured by the callback, so the
     * request can start as soon as the buttons are bound.
     */
    private val permissionHelper: PermissionRequest =
        requestPermissions(object : PermissionCallback(this) {

            override fun onSettingsOpened() {
                awaitingSettingsReturn = true
            }

            override fun onGranted() {
                setResult(RESULT_OK)
                finish()
            }

            // A denial does not finish the activity, so the user stays on the screen and can try
            // Allow again or tap Deny; only a foreground-only grant shows the toast.
            override fun onDenied(foregroundOnly: Boolean) {
                if (foregroundOnly) {
                    Toaster.show(this@BackgroundLocationRequestActivity,
                        R.string.error_message_foreground_location_only,
                        ToastLength.LENGTH_LONG
                    )
                }
            }
        }, 44322)

    private fun showExplanationFragment() {
        // The page takes its title, body text and artwork from resources; the two null arguments
        // are passed unchanged.
        val onboardingPageFragment: Fragment = OnboardingPageFragment.newInstance(
            null,
            R.string.money_reminder_title,
            null,
            R.string.background_location_explanation,
            R.drawable.onboarding_artwork_reminder)

        // replace swaps out whatever fragment the container already holds, so a recreated activity
        // running onCreate again does not stack a second page.
        supportFragmentManager.commit {
            replace(R.id.location_request_fragment_container,
                onboardingPageFragment)
        }
    }

    private fun bindButtonClicks() {
        allowButton.onClick(this) {
            permissionHelper.request()
        }

        denyButton.onClick(this) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Back is treated the same as Deny, so the caller always gets a definite result.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_background_location_request)

        showExplanationFragment()
        bindButtonClicks()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the system's answer lets the helper evaluate it and call the matching
        // callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        if (awaitingSettingsReturn) {
            // The flag is cleared before asking again, so later resumes do not repeat the request
            // unless settings are opened again.
            awaitingSettingsReturn = false
            permissionHelper.request()
        }
    }
}

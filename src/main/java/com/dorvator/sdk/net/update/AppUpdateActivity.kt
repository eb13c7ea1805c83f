package com.dorvator.sdk.net.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as bindClick
import io.norvotec.insurance.R.layout as LayoutIds
import io.norvotec.insurance.R.id as ViewIds

/**
 * Base activity for the force update screen. Clicking the update button opens the app's store page.
 *
 * Use case:
 * - Extend this activity and override [getLayoutId] and [getUpdateButtonId] to use your own layout.
 */
open class AppUpdateActivity : AppCompatActivity() {
    private val layoutId = LayoutIds.activity_force_update
    private val updateButtonId = ViewIds.force_update_button

    /**
     * The market scheme opens the store app; if no activity handles it, the web store page is
     * opened instead.
     */
    private fun openPlayStore() {
        val packageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (exception: ActivityNotFoundException) {
            // This second startActivity is not guarded, so it throws if no browser can handle the
            // https link either.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Change this method to specify a custom id for your update button
     */
    open fun getUpdateButtonId(): Int {
        return updateButtonId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The overridable getters are read here, in onCreate, so a subclass's overrides apply
        // before any view is looked up.
        setContentView(getLayoutId())

        // The id from getUpdateButtonId must exist in the layout from getLayoutId, or findViewById
        // returns null.
        findViewById<android.view.View>(getUpdateButtonId()).bindClick(this) { openPlayStore() }
    }

    /**
     * Change this method to render custom update activity layout
     */
    open fun getLayoutId() = layoutId
}

/*
 * Shows a boarding pass as an enlarged, full-brightness image in its own activity, which can open
 * through a shared-element transition. The start helper puts the pass into the intent. onCreate
 * reads it back, postpones the enter transition and has Glide load it into the image view. The
 * transition resumes when the drawable is ready, and the activity finishes if loading fails. The
 * back button, a tap on the image and a drag dismissal all call onBackPressed, which finishes
 * after the exit transition.
 */
package io.norvotec.insurance.qrcode

import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.binding.QrCodeBinding
import app.scan.BoardingPass
import app.analytics.events.AppFlowEvent
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import io.norvotec.insurance.FlightsApplication
import javax.inject.Inject

class QrCodeActivity : AppCompatActivity() {

    companion object {
        fun start(startingActivity: Activity, boardingPassBarcode: BoardingPass, sharedElement: View? = null) {
            val intent = Intent(startingActivity, QrCodeActivity::class.java)
            // onCreate reads this key back as the same string, so both copies must match exactly.
            intent.putExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASS", boardingPassBarcode)

            sharedElement?.let {
                // With a shared element, its own transitionName links it to the matching view in
                // this activity. Without one, the activity starts with no scene transition.
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    startingActivity,
                    it,
                    it.transitionName
                )

                ContextCompat.startActivity(startingActivity, intent, options.toBundle())
            } ?: startingActivity.startActivity(intent)
        }
    }

    private val binding by viewBindingLifecycle(QrCodeBinding::inflate)

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FlightsApplication.appComponent.inject(this)

        // make fully bright
        val attributes = window.attributes
        // This overrides brightness only for this window, not the system setting. The changed
        // attributes must be assigned back to the window to take effect.
        attributes.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
        setContentBinding(binding)

        // The event is tracked before the extra check, so it is sent even when the activity then
        // finishes at once.
        analyticsTracker.trackEvent(AppFlowEvent.BARCODE_ENLARGED)

        if (intent == null || !intent.hasExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASS")) {
            finish()
        } else {
            // The enter transition waits until Glide reports a result. Each outcome must end the
            // wait, either by starting the transition or by finishing.
            supportPostponeEnterTransition()

            Glide.with(this)
                .load(intent.getSerializableExtra("io.norvotec.insurance.constant.EXTRA_BOARDING_PASS") as BoardingPass)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        finish()
                        // Returning false leaves Glide's default failure handling in place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean

                    ): Boolean {
                        supportStartPostponedEnterTransition()
                        // Returning false lets Glide set the drawable on the image view itself.
                        return false
                    }
                })
                .dontAnimate()
                .into(binding.qrImage)
        }

        binding.qrBack.onClick(this) { onBackPressed() }
        binding.qrImage.onClick(this) { onBackPressed() }

        binding.qrCodeHaulerView.setOnDragDismissedListener { onBackPressed() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishAfterTransition()
    }

}

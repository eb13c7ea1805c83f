/*
 * Displays a MessageContent passed as a serializable intent extra and closes through whichever
 * dismiss control it shows. Callers can launch it with start, with startForResult, or through
 * MessageResultContract; all three store the message under the same extra key. onCreate reads the
 * extra, inflates the layout, then binds image, title, text, an optional confirm button and either
 * a back or a close button, each routed to onBackPressed.
 */
package io.norvotec.insurance.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import io.norvotec.insurance.R
import app.dialog.MessageContent
import app.ui.extensions.viewLifecycleById

/**
 * Activity used to show an [MessageContent] to the user and allow [onBackPressed] to dismiss it.
 */
class InfoMessageActivity : AppCompatActivity() {

    companion object {
        fun start(message: MessageContent, context: Context) {
            val intent = Intent(context, InfoMessageActivity::class.java)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_MESSAGE", message)
            context.startActivity(intent)
        }

        /**
         * This activity never calls setResult, so the caller's onActivityResult for requestCode
         * receives the default RESULT_CANCELED.
         */
        fun startForResult(message: MessageContent, activity: Activity, requestCode: Int) {
            val intent = Intent(activity, InfoMessageActivity::class.java)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_MESSAGE", message)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Produces Unit: parseResult forwards the result code and intent to onResultIntent and returns
     * nothing to the caller.
     */
    class MessageResultContract: ActivityResultContract<MessageContent, Unit>() {
        override fun createIntent(context: Context, input: MessageContent): Intent {
            val intent = Intent(context, InfoMessageActivity::class.java)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_MESSAGE", input)
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Unit = onResultIntent(resultCode, intent)

        /**
         * Receives the activity result; does nothing by default.
         */
        open fun onResultIntent(resultCode: Int, intent: Intent?) = Unit
    }

    /**
     * Stays null when the extra is missing or not a MessageContent; bindMessage then shows no
     * image, title, text or confirm button, only the close button.
     */
    private var message: MessageContent? = null

    private val imageView by viewLifecycleById<ImageView>(R.id.info_message_image)

    private val titleView by viewLifecycleById<TextView>(R.id.info_message_title)

    private val messageView by viewLifecycleById<TextView>(R.id.info_message_text)

    private val confirmButton by viewLifecycleById<Button>(R.id.info_message_confirm)

    private val backButton by viewLifecycleById<View>(R.id.info_message_back)

    private val closeButton by viewLifecycleById<View>(R.id.info_message_close)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readMessageFromIntent()

        setContentView(R.layout.activity_info_message)

        bindMessage()
    }

    private fun readMessageFromIntent() {
        // as? yields null instead of throwing when the extra is absent or of another type.
        this.message = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_MESSAGE") as? MessageContent
    }

    private fun bindMessage() {
        // The image is set only when the message carries a resource ID; otherwise the layout's own
        // image state remains.
        message?.imageRes?.let { imageView.setImageResource(it) }

        // Comparing with true treats a null message the same as false, leaving the confirm button
        // as the layout defines it.
        if (message?.hasConfirmButton == true) {
            message?.applyConfirmButton(confirmButton)
            confirmButton.visibility = View.VISIBLE
            // Confirming dismisses the screen the same way as the back and close buttons.
            confirmButton.onClick(this) { onBackPressed() }
        }

        message?.applyTitle(titleView)
        message?.applyText(messageView)

        (if (message?.isContextual == true) backButton else closeButton).apply {
            // The chosen view is backButton when isContextual is true, otherwise closeButton (also
            // for a null message); only that one is made visible.
            visibility = View.VISIBLE
            // Inside apply, this is the button, so the activity must be named explicitly as the
            // listener's owner.
            onClick(this@InfoMessageActivity) { onBackPressed() }
        }
    }
}

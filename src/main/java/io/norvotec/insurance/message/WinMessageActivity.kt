/*
 * Shows a win message built from a MessageContent and, for a user without a valid active payment
 * method, a button leading to payment-method editing. start packs the message and user as
 * serializable extras. onCreate sets the binding as content view, reads the extras into fields and
 * then binds views; bindViews must run after readIntentExtras because it reads those fields.
 */
package io.norvotec.insurance.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as onClick
import app.binding.ActivityWinMessageBinding
import io.norvotec.insurance.model.User
import io.norvotec.insurance.profile.EditPaymentMethodActivity
import app.dialog.MessageContent
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle

class WinMessageActivity : AppCompatActivity() {

    companion object {
        fun start(infoMessage: MessageContent, user: User?, startingContext: Context) {
            val intent = Intent(startingContext, WinMessageActivity::class.java)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_INFO_MESSAGE", infoMessage)
            intent.putExtra("io.norvotec.insurance.constant.INTENT_EXTRA_USER", user)
            startingContext.startActivity(intent)
        }
    }

    private var user: User? = null

    private var infoMessage: MessageContent? = null

    private val binding by viewBindingLifecycle(ActivityWinMessageBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentBinding(binding)

        readIntentExtras()

        bindViews()
    }

    private fun readIntentExtras() {
        // as? leaves each field null rather than throwing when its extra is missing or of another
        // type.
        this.user = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_USER") as? User
        this.infoMessage = intent?.getSerializableExtra("io.norvotec.insurance.constant.INTENT_EXTRA_INFO_MESSAGE") as? MessageContent
    }

    private fun bindViews() {
        // Comparing with false means a null user never sees the button; only a non-null user whose
        // check returns false does.
        if (user?.hasValidActivePaymentMethod() == false) {
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.onClick(this) {
                startActivity(Intent(this@WinMessageActivity, EditPaymentMethodActivity::class.java))
            }
        }

        // Title and text are set only when present, so a null message leaves the layout's
        // defaults.
        infoMessage?.titleRes?.let { binding.title.setText(it) }
        infoMessage?.getHtmlText()?.let { binding.text.setText(it) }

        // Closing finishes without setting a result.
        binding.closeButton.onClick(this) { finish() }
    }
}

/*
 * Shows a bottom-sheet message built from a MessageContent passed in the fragment arguments.
 * create stores the content under a fixed key, and onViewCreated reads it back and lets the
 * content fill the title, text and button. It then shows or hides the button and image depending
 * on what was filled. Tapping the button or the container dismisses the sheet, and onDismiss then
 * runs the dismiss callback if one is set.
 */
package io.norvotec.insurance.message.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setClickListener
import app.dialog.MessageContent
import app.ui.extensions.fragmentViewLifecycle
import io.norvotec.insurance.R

class NorvotecMessageDialog : BottomSheetDialogFragment() {
    private val containerView: View by fragmentViewLifecycle(R.id.message_container)
    private val imageView: ImageView by fragmentViewLifecycle(R.id.message_image)
    private val titleView: TextView by fragmentViewLifecycle(R.id.message_title)
    private val textView: TextView by fragmentViewLifecycle(R.id.message_text)
    private val okButton: Button by fragmentViewLifecycle(R.id.message_ok_button)

    override fun getTheme(): Int = R.style.AppTheme_RoundedBottomSheetTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_message, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable("io.norvotec.insurance.constant.ARGUMENT_DATA") as? MessageContent)?.let { messageContent ->
            messageContent.applyTitle(titleView)
            messageContent.applyText(textView)
            messageContent.applyConfirmButton(okButton)

            // The button is shown only when applyConfirmButton left non-blank text on it, so text
            // such as " " hides it and the sheet has no button.
            if (!okButton.text.isNullOrBlank()) {
                okButton.visibility = View.VISIBLE
                okButton.setClickListener(this) {
                    dismiss()
                }
            } else {
                okButton.visibility = View.GONE
            }

            // A null imageRes hides the image view instead of leaving the layout's default
            // visible.
            messageContent.imageRes?.let {
                imageView.setImageResource(it)
                imageView.visibility = View.VISIBLE
            } ?: run {
                imageView.visibility = View.GONE
            }
        }
        // This is set even when the arguments hold no MessageContent, so tapping the container
        // still dismisses the sheet.
        containerView.setClickListener(this) { dismiss() }
        // Clears the window background so only the inflated layout's own background is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private var dismissCallback: (() -> Unit)? = null

    companion object {

        /**
         * The argument key must match the one read in onViewCreated, or the content is ignored.
         */
        fun create(messageData: MessageContent): NorvotecMessageDialog = NorvotecMessageDialog().also {
            it.arguments = Bundle().also { args ->
                args.putSerializable("io.norvotec.insurance.constant.ARGUMENT_DATA", messageData)
            }
        }
    }
}

/*
 * Dialog fragment whose content (image, title, message, button labels and the cancelable flag)
 * travels in its arguments Bundle, filled by the nested Builder and read back in onViewCreated.
 * Button callbacks are plain fields set through setPositiveAction and setNegativeAction, so they
 * live only in the instance and not in the Bundle. Each button runs its callback and then
 * dismisses the dialog. A title or button whose resource id is missing or 0 is hidden.
 */
package io.norvotec.insurance.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setOnClickAction
import app.ui.extensions.fragmentBindingLifecycle
import io.norvotec.insurance.R
import app.binding.DialogNorvotecBinding

class NorvotecDialog : DialogFragment() {
    private val binding: DialogNorvotecBinding by fragmentBindingLifecycle(DialogNorvotecBinding::bind)

    /**
     * Defaults to a no-op, so a button with no action set only dismisses the dialog.
     */
    private var positiveAction: () -> Unit = {}

    fun setPositiveAction(action: () -> Unit) {
        positiveAction = action
    }

    private var negativeAction: () -> Unit = {}

    fun setNegativeAction(action: () -> Unit) {
        negativeAction = action
    }

    /**
     * Bundle.getInt yields 0 for a missing key, so null arguments and an unset key both hide the
     * view; any other id sets the text and shows it.
     */
    private fun bindTextOrHide(view: TextView, @StringRes textRes: Int?) {
        view.isVisible = if (textRes != null && textRes != 0) {
            view.setText(textRes)
            true
        } else {
            false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When a context is present the dialog is built with the rounded large theme; otherwise
        // the default fragment dialog is used.
        val dialog = context?.let {
            Dialog(requireContext(), R.style.AppTheme_Dialog_Rounded_Large)
        } ?: super.onCreateDialog(savedInstanceState)
        // The transparent window background means only the inflated layout's own background is
        // drawn.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Cancelable unless the Builder stored false; missing arguments or a missing key fall back
        // to true.
        setCancelable(arguments?.getBoolean(ARGUMENT_CANCELABLE, true) ?: true)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_norvotec, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @DrawableRes
        val imageRes = arguments?.getInt(ARGUMENT_IMAGE_RES)
        binding.image.isVisible = if (imageRes != null) {
            binding.image.setImageResource(imageRes)
            true
        } else {
            false
        }

        bindTextOrHide(binding.title, arguments?.getInt(ARGUMENT_TITLE_RES))

        // A literal message string takes precedence over a message resource; the resource is read
        // only when no string was stored.
        arguments?.getString(ARGUMENT_MESSAGE)?.also {
            binding.message.text = it
        } ?: bindTextOrHide(binding.message, arguments?.getInt(ARGUMENT_MESSAGE_RES))
        bindTextOrHide(binding.positiveButton, arguments?.getInt(ARGUMENT_POSITIVE_BUTTON_RES))
        bindTextOrHide(binding.negativeButton, arguments?.getInt(ARGUMENT_NEGATIVE_BUTTON_RES))

        // The callback runs first, then the dialog closes.
        binding.positiveButton.setOnClickAction(this) {
            positiveAction()
            dismiss()
        }
        binding.negativeButton.setOnClickAction(this) {
            negativeAction()
            dismiss()
        }
    }

    /**
     * Collects options into one Bundle; each setter returns the Builder for chaining, and a later
     * call for the same key replaces the earlier value.
     */
    class Builder {
        private val arguments: Bundle = Bundle()

        fun setImageRes(
            @DrawableRes imageRes: Int,
        ): Builder {
            arguments.putInt(ARGUMENT_IMAGE_RES, imageRes)
            return this
        }

        fun setTitleRes(
            @StringRes titleRes: Int,
        ): Builder {
            arguments.putInt(ARGUMENT_TITLE_RES, titleRes)
            return this
        }

        fun setMessageRes(
            @StringRes messageRes: Int,
        ): Builder {
            arguments.putInt(ARGUMENT_MESSAGE_RES, messageRes)
            return this
        }

        fun setMessage(
            message: String,
        ): Builder {
            arguments.putString(ARGUMENT_MESSAGE, message)
            return this
        }

        fun setPositiveButtonRes(
            @StringRes positiveButtonRes: Int,
        ): Builder {
            arguments.putInt(ARGUMENT_POSITIVE_BUTTON_RES, positiveButtonRes)
            return this
        }

        fun setNegativeButtonRes(
            @StringRes negativeButtonRes: Int,
        ): Builder {
            arguments.putInt(ARGUMENT_NEGATIVE_BUTTON_RES, negativeButtonRes)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            arguments.putBoolean(ARGUMENT_CANCELABLE, cancelable)
            return this
        }

        /**
         * Gives the Builder's own Bundle instance to a new dialog, so calling build again attaches
         * that same Bundle to another dialog.
         */
        fun build(): NorvotecDialog {
            return NorvotecDialog().also {
                it.arguments = arguments
            }
        }
    }

    companion object {
        /**
         * Keys shared by the Builder's writes and the fragment's reads; both sides must use the
         * same constant.
         */
        private const val ARGUMENT_CANCELABLE = "io.norvotec.constant.ARGUMENT_CANCELABLE"
        private const val ARGUMENT_IMAGE_RES = "io.norvotec.constant.ARGUMENT_IMAGE_RES"
        private const val ARGUMENT_TITLE_RES = "io.norvotec.constant.ARGUMENT_TITLE_RES"
        private const val ARGUMENT_MESSAGE = "io.norvotec.constant.ARGUMENT_MESSAGE"
        private const val ARGUMENT_MESSAGE_RES = "io.norvotec.constant.ARGUMENT_MESSAGE_RES"
        private const val ARGUMENT_POSITIVE_BUTTON_RES = "io.norvotec.constant.ARGUMENT_POSITIVE_BUTTON_RES"
        private const val ARGUMENT_NEGATIVE_BUTTON_RES = "io.norvotec.constant.ARGUMENT_NEGATIVE_BUTTON_RES"
    }
}

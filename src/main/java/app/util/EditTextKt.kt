/*
 * EditText helpers that mark a field valid or invalid with a background and an end-side icon,
 * either once or again on every text change.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.norvotec.insurance.R

/**
 * The start drawable defaults to 0, which clears any start icon. The end icon is always replaced
 * by the yes or no icon.
 */
fun EditText.applyValidation(validation: (CharSequence) -> Boolean, startDrawable: Int = 0): Boolean {
    val isValid = validation(this.text)

    if (isValid) {
        setBackgroundResource(R.drawable.semi_rounded_background_white_gray_outline)
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, 0, R.drawable.ic_yes_12dp_vector, 0)
    } else {
        setBackgroundResource(R.drawable.semi_rounded_background_white_red_outline)
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, 0, R.drawable.ic_no_12dp_vector, 0)
    }

    return isValid
}

fun EditText.getTextOrEmpty() = this.text?.toString() ?: ""

fun EditText.getTextOrNull() = this.text?.toString()

/**
 * Each call adds another TextWatcher, so calling it twice validates twice per change. Validation
 * runs in onTextChanged, where applyValidation gets no startDrawable, so start icons are cleared.
 */
fun EditText.addValidationListener(validator: (CharSequence) -> Boolean, onValidityChanged: ((Boolean) -> Unit)? = null) {
    addTextChangedListener(object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val isValid = applyValidation(validator)
            onValidityChanged?.invoke(isValid)
        }

        override fun afterTextChanged(s: Editable?) {}

    })
}

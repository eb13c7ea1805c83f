package app.util

import android.util.Patterns

inline fun CharSequence?.isValidEmail(): Boolean {
    // The blank check runs first, so the matcher is never given null.
    return !isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

inline fun CharSequence?.isNonBlank(): Boolean {
    return !isNullOrBlank()
}

inline fun CharSequence?.isNotEmptyText(): Boolean {
    return isNonBlank()
}

inline fun lengthAtLeast(p: Int): CharSequence?.() -> Boolean {
    // Blank text fails even when it is long enough. For example, with p = 3 the text "   " is
    // rejected.
    return { this != null && !isBlank() && this.length >= p }
}

/** The same check as [CharSequence.isValidEmail], in the form validators take by reference. */
@JvmName("isValidEmailText")
fun isValidEmail(text: CharSequence): Boolean = text.isValidEmail()

fun isValidFirstName(text: CharSequence): Boolean {
    // A name needs at least one character that is not blank; what it contains is not restricted.
    return text.isNonBlank()
}

fun isValidLastName(text: CharSequence): Boolean = text.isNonBlank()

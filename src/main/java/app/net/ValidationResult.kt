/*
 * Holds whether a check passed, plus optional details that only this class can reassign.
 */
package app.net

open class ValidationResult(val isValid: Boolean, details: Any? = null) {
    var details: Any? = details
        private set
}

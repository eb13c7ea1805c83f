/*
 * Wraps a boolean check into a function that returns a ValidationResult holding its outcome.
 */
package app.net

class Validator<T>(private val validation: (T) -> Boolean) : (T) -> ValidationResult {

    override fun invoke(body: T): ValidationResult {
        return ValidationResult(validation(body))
    }
}

package app.net

/**
 * Internal holder for invoking request validation on a response body
 */
internal class ItemValidator<T>(private var validator: (T) -> ValidationResult) : (ApiResponse<T>) -> ValidationResult {
    /**
     * Only the body is validated, and it may be null.
     */
    override fun invoke(item: ApiResponse<T>): ValidationResult {
        return validator(item.body)
    }
}

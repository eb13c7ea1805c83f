/*
 * Passes the body of an ApiResponse to the action, and a null action ignores results.
 */
package app.net

class ResultListener<T : Any?>(private val action: ((T) -> Unit)?) : (ApiResponse<T>) -> Unit {

    fun onResult(result: ApiResponse<T>) {
        action?.invoke(result.body)
    }

    override fun invoke(result: ApiResponse<T>) {
        onResult(result)
    }
}

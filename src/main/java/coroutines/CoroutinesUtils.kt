package coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches [function] in a background thread based on the provided [dispatcher].
 *
 * This method is lifecycle-aware so it will be cancelled automatically according
 * to the lifecycle of the [LifecycleOwner] object in which it's called and if the
 * [LifecycleOwner] is destroyed.
 *
 * The code inside [onSuccess] will be executed on the provided [onSuccessDispatcher],
 * by default [Dispatchers.Main] for UI operations.
 */
fun <T> LifecycleOwner.launchWithLifecycle(
    function: suspend () -> T,
    onSuccess: ((T) -> Unit)? = null,
    onFail: ((Throwable) -> Unit)? = null,
    dispatcher: CoroutineDispatcher = Dispatchers.Default,
    onSuccessDispatcher: CoroutineDispatcher = Dispatchers.Main,
    onFailDispatcher: CoroutineDispatcher = Dispatchers.Main
): Job {
    // Uses lifecycleScope, so the job is cancelled when the owner is destroyed.
    return launchInBackground(
        function = function,
        scope = this.lifecycleScope,
        onSuccess = onSuccess,
        onFail = onFail,
        dispatcher = dispatcher,
        onSuccessDispatcher = onSuccessDispatcher,
        onFailDispatcher = onFailDispatcher
    )
}

/**
 * Runs function on dispatcher within scope, then delivers the result or the failure on its own
 * dispatcher; a null callback simply drops that outcome.
 */
fun <T> launchInBackground(
    function: suspend () -> T,
    scope: CoroutineScope,
    onSuccess: ((T) -> Unit)?,
    onFail: ((Throwable) -> Unit)?,
    dispatcher: CoroutineDispatcher,
    onSuccessDispatcher: CoroutineDispatcher,
    onFailDispatcher: CoroutineDispatcher
): Job {
    return scope.launch(dispatcher) {
        try {
            val result = function.invoke()
            // onSuccess runs inside the try, so an exception thrown by onSuccess itself also
            // reaches onFail.
            withContext(onSuccessDispatcher) {
                onSuccess?.invoke(result)
            }
        } catch (e: Exception) {
            withContext(onFailDispatcher) {
                onFail?.invoke(e)
            }
        }
    }
}

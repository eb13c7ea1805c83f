/*
 * Lets coroutines suspend on a Task until it finishes, then return its result, rethrow its
 * exception or cancel. Completion listeners run on the completing thread through DirectExecutor.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

private suspend fun <T> Task<T>.awaitImpl(handlers: CancellationTokenSource?): T {
    // A task that has already finished is answered at once, without adding a listener.
    if (isComplete) {
        val e = exception
        return when {
            e == null -> {
                // A cancelled task carries no exception, so cancellation is checked only when e is
                // null.
                if (isCanceled) {
                    throw CancellationException("Task $this was cancelled normally.")
                } else {
                    result
                }
            }
            else -> throw e
        }
    }

    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        addOnCompleteListener(DirectExecutor, { result ->
            val e = result.exception
            if (e == null) {
                if (result.isCanceled) cont.cancel() else cont.resume(result.result)
            } else {
                cont.resumeWithException(e)
            }
        })
        // Coroutine cancellation reaches the token source only when one is given; await passes
        // null.
        if (handlers != null) cont.invokeOnCancellation { handlers.cancel() }
    }
}
suspend fun <T> Task<T>.await(): T = awaitImpl(null);

package app.mainthread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

/**
 * Runs blocks on the given handler. The immediate variant runs them in place when already on the
 * handler's looper; delays are capped so the post time cannot overflow.
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
internal class HandlerContext private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : HandlerDispatcher() {

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)

    /**
     * Built eagerly. The immediate variant's own immediate is itself, so the chain stops after one
     * step.
     */
    override val immediate: HandlerContext = if (invokeImmediately) this else HandlerContext(handler, name, true)

    /**
     * Dispatch is skipped only by the immediate variant, and only when the caller already runs on
     * the handler's looper.
     */
    override fun isDispatchNeeded(context: CoroutineContext) =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        // Resumes in place, because the block already runs on the handler's thread.
        val block = Runnable { with(continuation) { resumeUndispatched(Unit) } }
        handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))
        // Cancelling removes the pending post, so a cancelled delay never fires.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
        handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))
        return DisposableHandle { handler.removeCallbacks(block) }
    }

    override fun toString() = toStringInternalImpl()
        ?: (name ?: handler.toString()).let { if (invokeImmediately) "$it.immediate" else it }

    private companion object {
        /**
         * postDelayed adds the delay to the current uptime. Capping at half of Long.MAX_VALUE
         * keeps that sum from overflowing into the past.
         */
        const val MAX_DELAY = Long.MAX_VALUE / 2
    }
}

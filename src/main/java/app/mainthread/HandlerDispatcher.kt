/*
 * Sealed base for main-thread coroutine dispatchers that also implement Delay.
 */
package app.mainthread

import kotlinx.coroutines.Delay
import kotlinx.coroutines.MainCoroutineDispatcher

@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : MainCoroutineDispatcher(), Delay

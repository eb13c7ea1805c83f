package app.mainthread

import kotlinx.coroutines.Delay as p0_2
import kotlinx.coroutines.MainCoroutineDispatcher as x1_2

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
internal sealed class HandlerDispatcher : x1_2(), p0_2

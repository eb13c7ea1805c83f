package app.mainthread

import ne.p0_2
import ne.x1_2

/**
 * Sealed, so every subclass must be declared in this package and module.
 */
internal sealed class HandlerDispatcher : x1_2(), p0_2

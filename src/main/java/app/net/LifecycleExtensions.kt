package app.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Guards the request's success, error and observer callbacks with [owner]'s lifecycle,
 * requiring it to be at least STARTED.
 */
fun <T, E : ApiRequest<T>> E.bindActiveLifecycle(
    owner: LifecycleOwner,
    onRequestIgnored: (() -> Unit)? = null,
) = apply {
    // The lifecycle filter is registered at priority 20 on both the success and error chains, so
    // callbacks are gated while the owner is below STARTED.
    this.successCallback.addInterceptor(
        priority = 20,
        filter = LifecycleFilter(
            owner,
            activeReferenceProvider = LifecycleOwner::isActive,
            onRequestIgnored
        )
    )
    this.errorHandler.addInterceptor(
        priority = 20,
        filter = LifecycleFilter(
            owner,
            activeReferenceProvider = LifecycleOwner::isActive,
            onRequestIgnored
        )
    )
    // Wraps the existing listeners instead of replacing them, so observers added earlier are also
    // guarded.
    this.listeners = ObserverCollection(
        owner,
        activeReferenceProvider = LifecycleOwner::isActive,
        onRequestIgnored,
        this.listeners
    )
}

/**
 * Guards the request's success, error and observer callbacks with [owner]'s lifecycle,
 * requiring it to be at least INITIALIZED.
 */
fun <T, E : ApiRequest<T>> E.bindAliveLifecycle(
    owner: LifecycleOwner,
    onRequestIgnored: (() -> Unit)? = null,
) = apply {
    this.successCallback.addInterceptor(
        priority = 20,
        filter = LifecycleFilter(
            owner,
            activeReferenceProvider = LifecycleOwner::isAlive,
            onRequestIgnored
        )
    )
    this.errorHandler.addInterceptor(
        priority = 20,
        filter = LifecycleFilter(
            owner,
            activeReferenceProvider = LifecycleOwner::isAlive,
            onRequestIgnored
        )
    )
    this.listeners = ObserverCollection(
        owner,
        activeReferenceProvider = LifecycleOwner::isAlive,
        onRequestIgnored,
        this.listeners
    )
}

/**
 * Returns true if it is currently at least STARTED — i.e. the UI is visible.
 */
val LifecycleOwner.isActive: Boolean get() =
    this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

/**
 * Returns true if it is currently at least INITIALIZED — i.e. alive.
 */
val LifecycleOwner.isAlive: Boolean get() =
    this.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)

/**
 * Adds [observer] to the request, guarded so that it is only notified while [owner]
 * is at least STARTED.
 */
fun <T, E : ApiRequest<T>> E.observeWhenActive(
    owner: LifecycleOwner,
    observer: RequestObserver,
    onRequestIgnored: (() -> Unit)? = null,
) = apply {
    // Only this observer is guarded; the rest of the listeners are unaffected, unlike
    // bindActiveLifecycle.
    this.listeners.add(
        GuardedObserver(
            owner,
            activeReferenceProvider = LifecycleOwner::isActive,
            observer = observer,
            onRequestIgnored
        )
    )
}

/**
 * Adds [observer] to the request, guarded so that it is only notified while [owner]
 * is at least INITIALIZED.
 */
fun <T, E : ApiRequest<T>> E.observeWhenAlive(
    owner: LifecycleOwner,
    observer: RequestObserver,
    onRequestIgnored: (() -> Unit)? = null,
) = apply {
    this.listeners.add(
        GuardedObserver(
            owner,
            activeReferenceProvider = LifecycleOwner::isAlive,
            observer = observer,
            onRequestIgnored
        )
    )
}

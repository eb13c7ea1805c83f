package app.net

import androidx.lifecycle.LifecycleOwner

/**
 * Forwards each callback to the wrapped observer only while the predicate holds; otherwise calls
 * onRequestIgnored instead.
 */
class GuardedObserver constructor(private val owner:LifecycleOwner, private val lifecyclePredicate:(LifecycleOwner) -> Boolean, private val observer:LifecycleObserver2, private val onRequestIgnored:(() -> Unit)?):LifecycleObserver2() {
    override fun afterError() {
        // The predicate is checked again on every callback, so the state of the owner can change
        // between start and completion.
        if(lifecyclePredicate.invoke(owner)) {
            observer.afterError()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun afterRequestComplete() {
        if(lifecyclePredicate.invoke(owner)) {
            observer.afterRequestComplete()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun afterSuccess() {
        if(lifecyclePredicate.invoke(owner)) {
            observer.afterSuccess()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun beforeError() {
        if(lifecyclePredicate.invoke(owner)) {
            observer.beforeError()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun beforeSuccess() {
        if(lifecyclePredicate.invoke(owner)) {
            observer.beforeSuccess()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun onRequestStart() {
        if(lifecyclePredicate.invoke(owner)) {
            observer.onRequestStart()
        } else {
            onRequestIgnored?.invoke()
        }
    }

}

/*
 * Wraps a LifecycleObserver2 so that each callback reaches it only while the predicate reports the
 * owner as active. Otherwise the optional onRequestIgnored callback runs in its place. The
 * predicate is checked again on every callback. An owner that turns inactive partway through a
 * request therefore stops getting the later callbacks, and onRequestIgnored can fire once for each
 * callback it suppresses.
 */
package app.net

import androidx.lifecycle.LifecycleOwner

class GuardedObserver constructor(private val owner:LifecycleOwner, private val activeReferenceProvider:(LifecycleOwner) -> Boolean, private val observer:LifecycleObserver2, private val onRequestIgnored:(() -> Unit)?):LifecycleObserver2() {
    override fun afterError() {
        // Every override below repeats this check-then-forward pattern. With a null
        // onRequestIgnored, a suppressed callback does nothing.
        if(activeReferenceProvider.invoke(owner)) {
            observer.afterError()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun afterRequestComplete() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.afterRequestComplete()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun afterSuccess() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.afterSuccess()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun beforeError() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.beforeError()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun beforeSuccess() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.beforeSuccess()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun onCancel() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.onCancel()
        } else {
            onRequestIgnored?.invoke()
        }
    }

    override fun onRequestStart() {
        if(activeReferenceProvider.invoke(owner)) {
            observer.onRequestStart()
        } else {
            onRequestIgnored?.invoke()
        }
    }

}

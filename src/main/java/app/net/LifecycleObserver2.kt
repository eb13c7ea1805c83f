package app.net

/**
 * Observer of a request's lifecycle; every callback does nothing unless overridden. [ApiCall]
 * calls onRequestStart when the request is sent, before/after the success or error callbacks, and
 * afterRequestComplete once the request is over either way; onCancel is called when the request
 * is cancelled before it completes.
 */
open class LifecycleObserver2 {
    /**
     * An override that does not call super skips onStarted.
     */
    open fun onRequestStart() = onStarted()

    open fun beforeSuccess() {}

    open fun afterSuccess() {}

    open fun beforeError() {}

    open fun afterError() {}

    /**
     * An override that does not call super skips both calls. Otherwise onComplete always runs
     * before onFinished.
     */
    open fun afterRequestComplete() {
        onComplete()
        onFinished()
    }

    open fun onCancel() {}

    /** Called by onRequestStart unless that is overridden. */
    open fun onStarted() {}

    /** Called by afterRequestComplete unless that is overridden. */
    open fun onComplete() {}

    /** Called by afterRequestComplete after onComplete unless that is overridden. */
    open fun onFinished() {}
}

/**
 * All three aliases name the same class, so any of the names can be subclassed.
 */
typealias LifeCycleObserver = LifecycleObserver2

typealias LifecycleObserver = LifecycleObserver2

typealias RequestObserver = LifecycleObserver2

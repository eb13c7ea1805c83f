/*
 * Filters a value: it returns the value while the predicate reports the owner as active, and
 * otherwise runs onRequestIgnored and returns null.
 */
package app.net

import androidx.lifecycle.LifecycleOwner

class LifecycleFilter<T> constructor(private val owner:LifecycleOwner, private val activeReferenceProvider:(LifecycleOwner) -> Boolean, private val onRequestIgnored:(() -> Unit)?):(T) -> T? {
    override fun invoke(response: T):T? {
        return if(activeReferenceProvider.invoke(owner)) {
            response
        } else {
            onRequestIgnored?.invoke()
            null
        }
    }

}

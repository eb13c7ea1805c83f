package com.dorvator.sdk.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

/**
 * Property that keep track of the give lifecycle to only initialize lazily when the lifecycle is alive
 * and will reset itself if his lifecycle gets destroyed. Accessing it after destruction returns null.
 */
open class LifecycleNullableProperty<T>(private val initializer: () -> T?) : DefaultLifecycleObserver {
    /**
     * Null doubles as the "not initialized" marker, so an initializer that returns null runs again
     * on every read.
     */
    private var cachedValue: T? = null

    private fun registerObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    private fun reset(owner: LifecycleOwner) {
        cachedValue = null
        unregisterObserver(owner)
    }

    private fun unregisterObserver(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    operator fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): T? {
        val currentState = thisRef.lifecycle.currentState
        // Reading after destruction clears the cache and detaches the observer rather than
        // throwing, so callers get null.
        if(currentState == Lifecycle.State.DESTROYED) {
            reset(thisRef)
            return null
        }
        if(cachedValue == null)  {
            cachedValue = initializer.invoke()
            // The observer is added only when a value is cached, so onDestroy clears it; a null
            // result is re-registered on each read.
            registerObserver(thisRef)
        }

        return cachedValue
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        reset(owner)
    }
}

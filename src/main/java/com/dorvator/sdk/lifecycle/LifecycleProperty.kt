package com.dorvator.sdk.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.reflect.KProperty

/**
 * Property that keep track of the give lifecycle to only initialize lazily when the lifecycle is alive
 * and will reset itself if his lifecycle gets destroyed. Accessing it after destruction throws.
 */
open class LifecycleProperty<T: Any>(private val initializer: () -> T) : DefaultLifecycleObserver {
    /**
     * A sentinel is used instead of null so that isInitialized can tell a cached value from an
     * unset one.
     */
    private var value: Any? = Uninitialized

    private fun registerObserver(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    private fun reset(owner: LifecycleOwner) {
        value = Uninitialized
        unregisterObserver(owner)
    }

    private fun unregisterObserver(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

    operator fun getValue(thisRef: LifecycleOwner, property: KProperty<*>): T {
        val currentState = thisRef.lifecycle.currentState
        if(currentState == Lifecycle.State.DESTROYED) {
            // Rejecting access here stops a destroyed owner from caching a value that no later
            // onDestroy would ever clear.
            throw IllegalStateException("Trying to access lifecycle property after onDestroy")
        }
        if(value == Uninitialized)  {
            value = initializer.invoke()
            registerObserver(thisRef)
        }

        // The cast holds because value is either Uninitialized, excluded just above, or the
        // initializer's non-null T.
        @Suppress("UNCHECKED_CAST")
        return value as T
    }


    fun isInitialized() = value != Uninitialized

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        reset(owner)
    }

    override fun toString(): String {
        return if (isInitialized()) value.toString() else "Value not initialized."
    }
}

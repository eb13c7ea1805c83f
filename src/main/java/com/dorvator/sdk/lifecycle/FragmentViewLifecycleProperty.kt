package com.dorvator.sdk.lifecycle

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/**
 * Property which value lifecycle is tied to the fragment view's lifecycle.
 * It becomes uninitialized if the fragment view gets destroyed.
 *
 * To avoid memory leaks do not cache fragment instances, rather cache the property
 */
class FragmentViewLifecycleProperty<T: Any>(initializer: () -> T): LifecycleProperty<T>(initializer) {
    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Unlike the nullable variant there is no view check, so reading this outside the view
        // lifecycle throws from viewLifecycleOwner.
        return getValue(thisRef.viewLifecycleOwner, property)
    }
}

package com.dorvator.sdk.lifecycle

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/**
 * Property which value lifecycle is tied to the fragment view's lifecycle.
 * It becomes uninitialized if the fragment view gets destroyed and initializes again lazily.
 * Returns null if the fragment view doesn't exist.
 */
class FragmentViewLifecycleNullableProperty<T>(initializer: () -> T?) : LifecycleNullableProperty<T>(initializer) {
    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T? {
        // viewLifecycleOwner throws when there is no view, so the view is checked first and null
        // is returned instead of reaching the lifecycle-based lookup.
        return if (thisRef.view == null) null else getValue(thisRef.viewLifecycleOwner, property)
    }
}

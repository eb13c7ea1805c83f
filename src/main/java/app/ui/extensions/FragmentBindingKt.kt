/*
 * Fragment extensions that return delegates tied to the fragment's view lifecycle. Each delegate
 * either finds a view by id or passes the fragment's root view to a binding function such as a
 * generated bind method.
 */
package app.ui.extensions

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dorvator.sdk.lifecycle.FragmentViewLifecycleNullableProperty
import com.dorvator.sdk.lifecycle.FragmentViewLifecycleProperty
import delegates.fragmentLifecycleProperty
import delegates.nullableFragmentLifecycleProperty

/**
 * view!! throws NullPointerException if the lambda runs while the fragment has no view, before
 * onCreateView or after onDestroyView. The nullable variants below yield null instead.
 */
fun <T : View> Fragment.fragmentViewLifecycle(@IdRes id: Int): FragmentViewLifecycleProperty<T> =
    fragmentLifecycleProperty(fragment = this) { view!!.findViewById(id) }

fun <T : View> Fragment.nullableFragmentViewLifecycle(@IdRes id: Int): FragmentViewLifecycleNullableProperty<T> =
    nullableFragmentLifecycleProperty(fragment = this) { view?.findViewById(id) }

fun <T : ViewBinding> Fragment.fragmentBindingLifecycle(bindingMethod: (View) -> T)
        : FragmentViewLifecycleProperty<T> =
    fragmentLifecycleProperty(fragment = this) { view!!.let(bindingMethod) }

fun <T : ViewBinding> Fragment.nullableFragmentBindingLifecycle(bindingMethod: (View) -> T)
        : FragmentViewLifecycleNullableProperty<T> =
    nullableFragmentLifecycleProperty(fragment = this) { view?.run(bindingMethod) }

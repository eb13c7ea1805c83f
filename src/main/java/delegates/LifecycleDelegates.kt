package delegates

import androidx.fragment.app.Fragment
import com.dorvator.sdk.lifecycle.FragmentViewLifecycleNullableProperty
import com.dorvator.sdk.lifecycle.FragmentViewLifecycleProperty
import com.dorvator.sdk.lifecycle.LifecycleNullableProperty
import com.dorvator.sdk.lifecycle.LifecycleProperty

/**
 * A property tied to its owner's lifecycle; the initializer runs on the first read. A null result
 * (a view id missing from the layout) throws there.
 */
fun <T : Any> lifecycleProperty(initializer: () -> T?): LifecycleProperty<T> =
    LifecycleProperty { checkNotNull(initializer()) }

/**
 * Like lifecycleProperty, but a null result is kept instead of throwing.
 */
fun <T> nullableLifecycleProperty(initializer: () -> T?): LifecycleNullableProperty<T> =
    LifecycleNullableProperty(initializer)

/**
 * Tied to the fragment's view lifecycle, not the fragment's own; the fragment is the owner the
 * delegate is read from.
 */
fun <T : Any> fragmentLifecycleProperty(fragment: Fragment, initializer: () -> T?): FragmentViewLifecycleProperty<T> =
    FragmentViewLifecycleProperty { checkNotNull(initializer()) }

/**
 * Like fragmentLifecycleProperty, tied to the view lifecycle, but a null result is allowed.
 */
fun <T> nullableFragmentLifecycleProperty(fragment: Fragment, initializer: () -> T?): FragmentViewLifecycleNullableProperty<T> =
    FragmentViewLifecycleNullableProperty(initializer)

/*
 * Extension helpers for AppCompatActivity that wrap view lookups and view-binding inflation in
 * lifecycle-scoped property delegates, plus one helper that shows a binding's root as the content
 * view.
 */
package app.ui.extensions

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dorvator.sdk.lifecycle.LifecycleNullableProperty
import com.dorvator.sdk.lifecycle.LifecycleProperty
import delegates.lifecycleProperty
import delegates.nullableLifecycleProperty

/**
 * The lambda calls findViewById, so a layout holding id must already be set, for example through
 * setContentBinding.
 */
fun <T : View> AppCompatActivity.viewLifecycleById(@IdRes id: Int): LifecycleProperty<T> = lifecycleProperty { findViewById(id) }

fun AppCompatActivity.setContentBinding(viewBinding: ViewBinding) = setContentView(viewBinding.root)

fun <T : ViewBinding> AppCompatActivity.viewBindingLifecycle(inflateMethod: (LayoutInflater) -> T): LifecycleProperty<T> =
    lifecycleProperty { inflateMethod.invoke(layoutInflater) }

fun <T : ViewBinding> AppCompatActivity.nullableViewBindingLifecycle(inflateMethod: (LayoutInflater) -> T): LifecycleNullableProperty<T> =
    nullableLifecycleProperty { inflateMethod.invoke(layoutInflater) }

/*
 * A Checkable that also exposes an id and a change callback that receives the item itself.
 */
package io.norvotec.insurance.view

import android.widget.Checkable

interface QfCheckable : Checkable {
    fun setOnCheckedChangeListener(listener: (QfCheckable, Boolean) -> Unit)
    fun getId(): Int
}

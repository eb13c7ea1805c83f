/*
 * Inflates the given layout with the parent's layout params but without attaching it, shows it at
 * wrap-content size with elevation and outside touches enabled, and drops it below an anchor by a
 * margin taken from a dimension resource.
 */
package io.norvotec.insurance.view

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import io.norvotec.insurance.R

class InfoPopupWindow(
    popupViewRes: Int,
    parentView: ViewGroup
) : PopupWindow(
    LayoutInflater.from(parentView.context).inflate(popupViewRes, parentView, false),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    private val resources: Resources = parentView.context.resources

    init {
        isOutsideTouchable = true
        elevation = resources.getDimension(R.dimen.popup_info_elevation)
    }

    override fun showAsDropDown(anchorView: View) {
        // The top margin is truncated to whole pixels.
        showAsDropDown(anchorView, 0, resources.getDimension(R.dimen.popup_info_margin_top).toInt())
    }
}

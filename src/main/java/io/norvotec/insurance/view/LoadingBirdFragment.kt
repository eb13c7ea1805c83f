package io.norvotec.insurance.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import io.norvotec.insurance.R

class LoadingBirdFragment : DialogFragment() {
    private var loadingView: View? = null
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This keeps the display awake while loading, until dismiss clears the flag.
        view.keepScreenOn = true
        loadingView = view;
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.loading_screen_layout, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A transparent window background lets only the loading layout show, not the default
            // dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // Make it transparent
        }
        isCancelable = false // The dialog cannot be cancelled by the user
        return dialog
    }

    /**
     * This clears keep-screen-on first, then only dismisses if attached or pending attachment. State loss is allowed so
     * it cannot throw after the host has saved state.
     */
    override fun dismiss(){
        loadingView?.keepScreenOn = false
        @Suppress("DEPRECATION")
        if (isAdded || fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }
}

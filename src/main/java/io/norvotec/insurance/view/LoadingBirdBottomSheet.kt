package io.norvotec.insurance.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.norvotec.insurance.R

class LoadingBirdBottomSheet : BottomSheetDialogFragment() {
    private var loadingView: View? = null
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // This keeps the display awake while loading, until dismiss clears the flag.
        view.keepScreenOn = true
        loadingView = view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loadging_bottom_sheet, container, false)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState)
        isCancelable = false // The bottom sheet cannot be cancelled by the user
        return bottomSheetDialog
    }

    /**
     * Dismissing is skipped when the fragment is neither added nor pending to be added, so calling
     * it before show or after removal does nothing. Using state loss allows dismissal after onSaveInstanceState without
     * throwing.
     */
    override fun dismiss(){
        loadingView?.keepScreenOn = false
        @Suppress("DEPRECATION")
        if (isAdded || fragmentManager != null) {
            super.dismissAllowingStateLoss()
        }
    }
}

/*
 * Lets the user pick a PDF or image file through the system document picker and returns the
 * boarding passes read from it. The picked URI goes to scanFile, and the scan outcome comes back
 * through the overridden onBoardingPassesScanned, onScanError and showLoading hooks. showLoading
 * disables both pick buttons, and onScanError enables them again. A successful scan ends the
 * activity with the passes as its result.
 */
package io.norvotec.insurance.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import app.scan.BaseFileScanActivity
import app.scan.BoardingPass
import app.scan.FileType
import app.binding.ActivityFileScanBinding
import app.ui.extensions.setContentBinding
import app.ui.extensions.viewBindingLifecycle
import app.toast.ToastDuration as ToastLength
import app.toast.showToast
import com.dorvator.sdk.view.setOnClickOncePerPeriodListener as setOnDebouncedClickListener
import io.norvotec.insurance.FlightsApplication

class FileScanActivity : BaseFileScanActivity() {

    /**
     * Request code that marks picker results in onActivityResult.
     */
    private val pickFileRequestCode = 1313
    private val binding: ActivityFileScanBinding by viewBindingLifecycle(ActivityFileScanBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FlightsApplication.appComponent.inject(this)

        // Lets the content lay out behind the system bars with stable insets.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        setContentBinding(binding)

        // A 3000 ms debounce stops a double tap from opening two pickers.
        binding.pickPdf.setOnDebouncedClickListener(3000L) {
            launchPicker(FileType.PDF)
        }

        binding.pickImage.setOnDebouncedClickListener(3000L) {
            launchPicker(FileType.IMG)
        }
    }

    override fun onResume() {
        super.onResume()

        // analyticsTracker is inherited from BaseFileScanActivity, as it is not declared here.
        analyticsTracker.trackScreen(ScreenName.FILE_SCAN)
    }

    override fun onBoardingPassesScanned(boardingPassBarcodes: ArrayList<BoardingPass>) {
        super.onBoardingPassesScanned(boardingPassBarcodes)
        // Uses the same result extra key as CameraScanActivity, so a caller can read either
        // scanner's result the same way.
        returnBoardingPasses(boardingPassBarcodes)
    }

    override fun onScanError(@StringRes errorStringId: Int?) {
        super.onScanError(errorStringId)

        binding.pickPdf.isEnabled = true
        binding.pickImage.isEnabled = true

        // A null string id re-enables the buttons but shows no toast.
        errorStringId?.let { showToast(it, ToastLength.LENGTH_LONG) }
    }

    override fun showLoading() {
        super.showLoading()

        binding.pickPdf.isEnabled = false
        binding.pickImage.isEnabled = false
    }

    private fun launchPicker(type: FileType) {
        val openDocumentIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        // The wildcard type allows any type; EXTRA_MIME_TYPES then limits the picker to the single
        // MIME type of the chosen FileType.
        openDocumentIntent.type = "*/*"
        openDocumentIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(type.mimeType))
        startActivityForResult(openDocumentIntent, pickFileRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled pick, a foreign request code or a missing intent or data URI is ignored,
        // leaving the screen as it was.
        if (requestCode == pickFileRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
            intent.data?.let { scanFile(it) }
        }
    }

    private fun returnBoardingPasses(boardingPassBarcodeTexts: ArrayList<BoardingPass>) {
        val intent = Intent()
        intent.putExtra("io.norvotec.insurance.EXTRA_BOARDING_PASS_BARCODES", boardingPassBarcodeTexts)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}

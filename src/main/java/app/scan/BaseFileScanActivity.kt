/*
 * Scans a user-chosen file for barcodes and turns them into BoardingPass objects. scanFile picks a
 * PDF or image path from the MIME type, shows the loading fragment and runs the scan through
 * launchWithLifecycle. Results end in onBoardingPassesScanned or onScanError, which subclasses
 * override; the defaults dismiss the loading fragment. When the passes carry more than one
 * passenger name, FilterBoardingPassesActivity is started for a result, and the chosen passes come
 * back through onActivityResult. Dependencies are injected in onCreate, so scanning must start
 * after it.
 */
package app.scan

import app.analytics2.AnalyticsContext
import app.analytics2.AnalyticsSource
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import coroutines.launchWithLifecycle
import app.analytics.events.ScanFailedEvent
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import io.norvotec.insurance.scan.FilterBoardingPassesActivity
import io.norvotec.insurance.view.LoadingBirdFragment
import javax.inject.Inject
import pdf.PdfPageRenderer
import barcode.Barcode
import barcode.BarcodeScanner
import app.analytics.AnalyticsTracker
import app.net.isActive

abstract class BaseFileScanActivity : AppCompatActivity() {

    @Inject
    lateinit var barcodeScanner: BarcodeScanner
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var analyticsContext: AnalyticsContext

    /**
     * Ties the filter screen launched in handleBarcodes to its result in onActivityResult.
     */
    private val scanRequestCode = 1452

    /**
     * One instance per activity, shown by showLoading and dismissed by the default result
     * handlers; overrides that skip super leave it on screen.
     */
    private val loadingFragment = LoadingBirdFragment()

    protected open fun onBoardingPassesScanned(boardingPassBarcodes: ArrayList<BoardingPass>) {
        loadingFragment.dismiss()
    }

    protected open fun onScanError(@StringRes errorStringId: Int? = null) {
        loadingFragment.dismiss()
    }

    protected open fun showLoading() {
        loadingFragment.show(supportFragmentManager, null)
    }

    /**
     * A null MIME type returns without any callback. Image types are matched by the "image/"
     * prefix because FileType.IMG holds a wildcard, so "image/png" scans as an image while
     * "text/plain" is tracked as UNKNOWN and reported as an error.
     */
    protected fun scanFile(fileUri: Uri) {
        val type = contentResolver.getType(fileUri) ?: return
        when (type) {
            FileType.PDF.mimeType -> {
                scanPdfForBarcodes(fileUri)
            }
            else -> {
                if (type.startsWith("image/")) {
                    scanImageForBarcodes(fileUri)
                } else {
                    analyticsTracker.trackBundleEvent(ScanFailedEvent(fileUri.lastPathSegment, FileType.UNKNOWN))
                    onScanError(R.string.error_no_barcode_found_in_file)
                }
            }
        }
    }

    /**
     * A cancelled result or one without the passes extra calls onScanError with no message id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == scanRequestCode) {
            if (resultCode == Activity.RESULT_OK && data?.hasExtra("io.norvotec.insurance.EXTRA_BOARDING_PASSES") == true) {
                onBoardingPassesScanned(data.getSerializableExtra("io.norvotec.insurance.EXTRA_BOARDING_PASSES") as ArrayList<BoardingPass>)
            } else {
                onScanError()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the lateinit fields; reading them before this line throws
        // UninitializedPropertyAccessException.
        FlightsApplication.appComponent.inject(this)
    }

    /**
     * An empty result still goes through handleBarcodes, which reports the error, and is then also
     * tracked as a failed file.
     */
    private fun scanImageForBarcodes(uri: Uri) {
        showLoading()
        analyticsContext.setVia(AnalyticsSource.FILE_IMG)
        launchWithLifecycle(
            { barcodeScanner.scanUri(this, uri) },
            onSuccess = { barcodes ->
                handleBarcodes(barcodes)
                if (barcodes.isEmpty()) sendFileSelectedEvent(uri, FileType.IMG)
            },
            onFail = {
                sendFileSelectedEvent(uri, FileType.IMG)
                onScanError(R.string.error_no_barcode_found_in_file)
            }
        )
    }

    /**
     * A null result, meaning no pages were rendered, is handled like an empty one and never
     * reaches handleBarcodes.
     */
    private fun scanPdfForBarcodes(uri: Uri) {
        showLoading()
        analyticsContext.setVia(AnalyticsSource.FILE_PDF)
        launchWithLifecycle(
            { scanPdf(uri) },
            onSuccess = { barcodes ->
                if (barcodes.isNullOrEmpty()) {
                    sendFileSelectedEvent(uri, FileType.PDF)
                    onScanError(R.string.error_no_barcode_found_in_file)
                } else {
                    handleBarcodes(barcodes)
                }
            },
            onFail = {
                sendFileSelectedEvent(uri, FileType.PDF)
                onScanError(R.string.error_no_barcode_found_in_file)
            }
        )
    }

    // Renders the PDF page by page and collects the barcodes found on every page
    private suspend fun scanPdf(fileUri: Uri): List<Barcode>? {
        val barcodes = ArrayList<Barcode>()
        // The pages are closed by use even if scanning a page throws, and barcodes from every page
        // end up in one list.
        val pages = PdfPageRenderer.renderPages(this, fileUri, 1500, 2400) ?: return null
        return pages.use {
            for (page in pages) {
                barcodes.addAll(barcodeScanner.scanBitmap(page))
            }
            barcodes
        }
    }

    /**
     * Equal barcodes are dropped before parsing, so one pass found on two PDF pages counts once.
     * Example: passes named "John Smith", "John Smith" and "Jane Doe" give two distinct names and
     * open the filter screen; if the activity is not active, nothing is started.
     */
    private fun handleBarcodes(barcodes: List<Barcode>) {
        val boardingPasses = parseBoardingPasses(barcodes.distinct())
        analyticsContext.setBoardingPassBarcodes(boardingPasses)
        when {
            boardingPasses.isEmpty() -> onScanError(R.string.error_no_barcode_found_in_file)
            boardingPasses.map { it.passengerNames }.distinct().size > 1 -> {
                if (isActive) {
                    FilterBoardingPassesActivity.start(this, scanRequestCode, boardingPasses)
                }
            }
            else -> {
                onBoardingPassesScanned(boardingPasses)
            }
        }
    }

    /**
     * Reports the file path and kind through ScanFailedEvent.
     */
    private fun sendFileSelectedEvent(uri: Uri?, type: FileType) {
        analyticsTracker.trackBundleEvent(ScanFailedEvent(uri?.path, type))
    }

}

/*
 * Hosts a live camera scanner that returns boarding passes found in scanned barcodes to the
 * calling activity. onCreate injects dependencies, tags analytics with the camera source and
 * places a ScannerFragment, with its frame scanner and callback, into the layout container.
 * onAttachFragment gives each ScannerFragment a no-permission view with a settings button. Each
 * scan result goes to handleScannedBarcodes, which pauses scanning while it parses and either
 * finishes with the passes or resumes scanning.
 */
package io.norvotec.insurance.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsTracker
import app.analytics2.AnalyticsContext
import app.analytics2.AnalyticsSource
import app.analytics.events.ScreenName
import app.analytics.events.trackScreen
import barcode.Barcode
import barcode.BarcodeScanner
import app.scan.parseBoardingPasses
import app.toast.ToastDuration as ToastLength
import app.toast.showToast
import com.dorvator.sdk.camera.scan.ScannerFragment
import com.dorvator.sdk.view.setOnClickOncePerResumeListener as setLifecycleClickListener
import io.norvotec.insurance.FlightsApplication
import io.norvotec.insurance.R
import javax.inject.Inject

class CameraScanActivity : FragmentActivity() {

    @Inject
    lateinit var barcodeScanner: BarcodeScanner

    @Inject
    lateinit var analyticsContext: AnalyticsContext

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    private lateinit var scannerFragment: ScannerFragment<List<Barcode>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs before anything reads the lateinit fields below; moving it later would
        // throw on first access.
        FlightsApplication.appComponent.inject(this)

        setContentView(R.layout.activity_camera_scan)

        analyticsContext.setVia(AnalyticsSource.CAMERA)

        startScanner()
    }

    override fun onResume() {
        super.onResume()

        analyticsTracker.trackScreen(ScreenName.CAMERA_SCAN)
    }

    private fun startScanner() {
        scannerFragment = ScannerFragment()
        scannerFragment.frameScanner = barcodeScanner
        // The fragment reports each scan through this callback, so all result handling happens in
        // handleScannedBarcodes.
        scannerFragment.onScanned = this::handleScannedBarcodes

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.cameraScanContainer, scannerFragment)
        transaction.commit()
    }

    /**
     * The fragment manager calls this for every attached fragment, including one it re-creates
     * itself, so each ScannerFragment gets the no-permission view.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        if(fragment is ScannerFragment<*>) {
            val emptyView = layoutInflater.inflate(R.layout.view_no_camera_permission, null, false)
            // The click listener is limited to once per resume of this activity, so repeated taps
            // open settings at most once per resume.
            emptyView.findViewById<View>(R.id.go_to_settings_button).setLifecycleClickListener(this) {
                fragment.openAppSettings()
            }
            fragment.setNoCameraPermissionView(emptyView)
        }
    }

    private fun handleScannedBarcodes(barcodes: List<Barcode>) {
        // Scanning is paused so frames arriving during parsing do not trigger this handler again.
        scannerFragment.scanEnabled = false

        val boardingPassBarcodes = parseBoardingPasses(barcodes.toList())

        // The analytics context records the parsed list even when it is empty.
        analyticsContext.setBoardingPassBarcodes(boardingPassBarcodes)

        if(boardingPassBarcodes.isNotEmpty()) {
            val intent = Intent()
            intent.putExtra("io.norvotec.insurance.EXTRA_BOARDING_PASS_BARCODES", boardingPassBarcodes)
            setResult(Activity.RESULT_OK, intent)
            finish()

        } else {

            // A frame with barcodes but none parsed as boarding passes shows a toast; an empty
            // frame is ignored without feedback.
            if(barcodes.isNotEmpty()) {
                showToast(R.string.error_message_not_recognized_barcode_format,
                        ToastLength.LENGTH_SHORT)
            }
        }

        scannerFragment.scanEnabled = true
    }
}

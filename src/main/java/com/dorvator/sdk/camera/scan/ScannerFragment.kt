/*
 * Hosts a camera scanner view and passes each preview frame to a pluggable FrameProducer, sending
 * each non-null result to onScanned. The flow starts in onAttach, which builds a camera-permission
 * request; onViewCreated fires that request, and the camera starts only when all permissions are
 * granted. Pausing stops the camera and cancels any running scan. Resuming restarts the camera
 * only if the fragment was paused after permission had been granted. Frames are handled one at a
 * time: a frame that arrives while a scan job is still active is dropped.
 */
package com.dorvator.sdk.camera.scan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.camera.Frame
import app.scanner.CameraScannerView
import app.scanner.FrameProducer
import app.scanner.view.NoCameraPermissionView
import coroutines.launchWithLifecycle
import kotlinx.coroutines.Job
import permissions.PermissionRequest
import permissions.requestPermissions

class ScannerFragment<T> : Fragment(), CameraScannerView.ScanEventListener, NoCameraPermissionView.EventListener {
    private var cameraView: CameraScannerView? = null
    private var permissionHelper: PermissionRequest? = null
    private var scanJob: Job? = null
    /**
     * Set only in onAllPermissionsGranted, so onResume never starts the camera before permission
     * exists.
     */
    private var cameraGranted = false
    /**
     * Lets onResume tell a return from pause apart from the first resume, when the permission
     * callback starts the camera instead.
     */
    private var cameraPaused = false

    var onScanned: ((T) -> Unit)? = null
    var frameScanner: FrameProducer<T>? = null
    /**
     * Read per frame in scanFrame; setting it false drops new frames but does not cancel a scan
     * already running.
     */
    var scanEnabled = true


    override fun onOpenSettings() {
        openAppSettings()
    }

    override fun onFrame(frame: Frame) {
        scanFrame(frame)
    }

    override fun onPause() {
        super.onPause()
        pauseScanning()
        cameraPaused = true
    }

    override fun onResume() {
        super.onResume()
        // Both flags are needed: the first resume has cameraPaused false, and a resume without
        // permission would open the camera too early.
        if (cameraPaused && cameraGranted) {
            startCamera()
        }
        cameraPaused = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Without a context the base implementation is used, so no scanner view is created and
        // cameraView stays null.
        context?.let {
            cameraView = CameraScannerView(it).apply {
                eventListener = this@ScannerFragment

                val permissionView = NoCameraPermissionView(it).apply {
                    eventListener = this@ScannerFragment
                }
                setNoCameraPermissionView(permissionView)
            }
            return cameraView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is made here rather than in onAttach so that the callbacks find cameraView
        // already built by onCreateView.
        permissionHelper?.request()
    }

    fun openAppSettings() {
        activity?.let {
            if (!it.isFinishing) {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package URI with this app's name opens this app's details page in system
                    // settings.
                    data = Uri.fromParts("package", it.packageName, null)
                }
                it.startActivity(intent)
            }
        }
    }

    private fun startCamera() {
        cameraPaused = false
        cameraView?.apply {
            showCameraPreview()
            startCamera()
        }
    }

    // Skips the frame while a scan is still running or scanning is disabled.
    private fun scanFrame(frame: Frame) {
        if (frameScanner == null) return
        if (scanJob?.isActive == true || !scanEnabled) return

        scanJob = launchWithLifecycle({
            frameScanner?.produceFrame(frame)
        }, {
            // After a non-null result the job is cleared before the listener runs, so the next
            // frame can start a new scan.
            it?.let {
                cancelScan()
                onScanned?.invoke(it)
            }
        })
    }

    private fun pauseScanning() {
        cancelScan()
        cameraView?.stopCamera()
    }

    private fun cancelScan() {
        scanJob?.cancel()
        scanJob = null
    }

    /**
     * This has an effect only after onCreateView; earlier, cameraView is null and the view is
     * dropped.
     */
    fun setNoCameraPermissionView(view: View) {
        cameraView?.setNoCameraPermissionView(view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        permissionHelper = requestPermissions(object : PermissionRequest.PermissionRequester {
            override val permissions = arrayOf(Manifest.permission.CAMERA)

            override fun onPermissionGranted(permission: String) {}

            override fun onPermissionDenied(permission: String) {
                cameraView?.showNoCameraPermission()
            }

            override fun onAllPermissionsGranted() {
                cameraGranted = true
                startCamera()
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the permission helper created in onAttach.
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

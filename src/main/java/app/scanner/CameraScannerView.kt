/*
 * A camera scanner view that switches between a live camera preview and a no-permission view, and
 * forwards preview frames to a listener. The init block inflates the layout, finds the preview and
 * frame image, and attaches a throttled preview callback. Frames reach eventListener only while
 * the preview is running, and at most once every 300 ms. The frame rectangle and rotation getters
 * let a consumer map the on-screen scan area onto frame coordinates.
 */
package app.scanner

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.camera.Frame
import com.dorvator.sdk.camera.widget.CameraPreview
import io.norvotec.insurance.R.layout as LayoutIds
import io.norvotec.insurance.R.id as ViewIds

class CameraScannerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives throttled frames; while it is null, frames are dropped.
     */
    var eventListener: ScanEventListener? = null

    private var noCameraPermissionView: View? = null
    private var cameraPreview: CameraPreview? = null
    var scannerFrameImage: ImageView? = null
    private val previewCallback: Camera.PreviewCallback

    /**
     * The layout must be inflated before the lookups, and the callback is created once and kept in
     * previewCallback.
     */
    init {
        View.inflate(context, LayoutIds.view_scanner, this)
        cameraPreview = findViewById(ViewIds.scanner_camera_preview)
        scannerFrameImage = findViewById(ViewIds.scanner_frame)
        previewCallback = createPreviewCallback()
        cameraPreview?.previewCallback = previewCallback
    }

    /**
     * Replaces any earlier view and adds the new one hidden, filling the whole scanner;
     * showNoCameraPermission makes it visible.
     */
    fun setNoCameraPermissionView(view: View) {
        noCameraPermissionView?.let { removeView(it) }

        view.visibility = View.GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        noCameraPermissionView = view
    }

    fun showCameraPreview() {
        noCameraPermissionView?.visibility = View.GONE
        cameraPreview?.visibility = View.VISIBLE
    }

    /**
     * Also hides the scan frame image. showCameraPreview does not change that image's visibility.
     */
    fun showNoCameraPermission() {
        noCameraPermissionView?.visibility = View.VISIBLE
        cameraPreview?.visibility = View.GONE
        scannerFrameImage?.visibility = View.GONE
    }

    fun startCamera() {
        cameraPreview?.resumePreview()
    }

    fun stopCamera() {
        cameraPreview?.pausePreview()
    }

    val cameraPreviewHeight: Int
        get() = cameraPreview?.height ?: 0

    val cameraPreviewWidth: Int
        get() = cameraPreview?.width ?: 0

    /**
     * Gives the frame image's bounds shifted by the preview's overflow; for example, a left edge
     * of 100 with a horizontal overflow of 40 gives 140. Missing views count as 0, so a Rect is
     * always returned.
     */
    val scanningFrameRelativeRect: Rect?
        get() {
            val rect = Rect()

            rect.left = (scannerFrameImage?.left ?: 0) + (cameraPreview?.horizontalSideOverflow ?: 0)
            rect.right = (scannerFrameImage?.right ?: 0) + (cameraPreview?.horizontalSideOverflow ?: 0)
            rect.top = (scannerFrameImage?.top ?: 0) + (cameraPreview?.verticalSizeOverflow ?: 0)
            rect.bottom = (scannerFrameImage?.bottom ?: 0) + (cameraPreview?.verticalSizeOverflow ?: 0)

            return rect
        }

    val cameraRotation: Int
        get() = cameraPreview?.cameraRotation ?: 0

    /**
     * The callback keeps its own lastFrameTime, which starts at 0, so the first frame while
     * previewing always passes.
     */
    private fun createPreviewCallback(): Camera.PreviewCallback {
        return object : Camera.PreviewCallback {
            private var lastFrameTime: Long = 0

            override fun onPreviewFrame(data: ByteArray, camera: Camera) {
                val listener = eventListener ?: return
                val preview = cameraPreview ?: return

                // Frames that arrive while the preview is paused are ignored.
                if (!preview.isPreviewing) return

                val currentTime = System.currentTimeMillis()

                // Throttle: with lastFrameTime 1000, a frame at 1250 is dropped and one at 1301 is
                // sent and becomes the new lastFrameTime.
                if (currentTime - lastFrameTime > 300) {
                    lastFrameTime = currentTime
                    // The preview size is read from the camera parameters for each frame that is
                    // sent, so width and height match the data.
                    val size = camera.parameters.previewSize
                    listener.onFrame(Frame(data, size.width, size.height, cameraRotation))
                }
            }
        }
    }

    interface ScanEventListener {
        fun onFrame(frame: Frame)
    }

    companion object
}

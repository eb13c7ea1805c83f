/*
 * A SurfaceView that opens the device camera through CameraHelper and shows its preview, sized so
 * that the preview covers the view. Surface callbacks decide when the camera is held:
 * surfaceCreated opens it and starts the preview, and surfaceDestroyed releases it. resumePreview
 * and pausePreview attach or detach previewCallback. They also record the request, so a surface
 * created later still honours it. onMeasure picks a supported preview size near the view's aspect
 * ratio and enlarges the measured size, and layout shifts the view by half the overflow to centre
 * it.
 */
package com.dorvator.sdk.camera.widget

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.AttributeSet
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.camera.CameraHelper
import java.util.TreeSet
import kotlin.math.abs

class CameraPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private val surfaceHolder: SurfaceHolder = holder
    private var camera: Camera? = null
    private var previewSize: Camera.Size? = null

    private var surfaceWidth = 0
    private var surfaceHeight = 0

    @Volatile
    private var previewing = false
    /**
     * Half of the extra measured width beyond what the parent allowed; recomputed on every layout.
     */
    var horizontalSideOverflow = 0
    var verticalSizeOverflow = 0
    var previewCallback: Camera.PreviewCallback? = null
    /**
     * Degrees passed to setDisplayOrientation, computed once in init for the default camera.
     */
    var cameraRotation: Int

    @Volatile
    private var cameraReleased = true

    @Volatile
    private var surfaceReady = false

    /**
     * Remembers a resumePreview call so that surfaceCreated can reattach the callback after the
     * surface returns.
     */
    @Volatile
    private var previewRequested = false

    val isPreviewing: Boolean
        get() = previewing

    private fun computeDisplayOrientation(cameraId: Int): Int {
        var result = 0

        // An id of -1 means there is no camera, so the orientation defaults to 0.
        if (cameraId == -1) return result

        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val activity: Activity = context as Activity
        val rotation = activity.windowManager.defaultDisplay.rotation
        result = when (rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Back camera, sensor 90, display rotation 90: (90-90+360)%360 = 0. Front camera, sensor
        // 270, rotation 0: (360-270)%360 = 90.
        result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + result) % 360) % 360
        } else {
            (info.orientation - result + 360) % 360
        }
        return result
    }

    /**
     * Returns the width/height ratio nearest to desired, and the first size wins a tie; an empty
     * collection yields 0f.
     */
    private fun closestRatio(sizes: Collection<Camera.Size>, desired: Float): Float {
        var closestDiff = Float.MAX_VALUE
        var closestRatio = 0f
        var ratio: Float
        for (size in sizes) {
            ratio = size.width.toFloat() / size.height
            val diff = abs(ratio - desired)
            if (diff < closestDiff) {
                closestDiff = diff
                closestRatio = ratio
            }
        }

        return closestRatio
    }

    private fun getOptimalPreviewSize(width: Int, height: Int): Camera.Size? {
        val camera = camera ?: return null

        val cameraParams = camera.parameters ?: return null
        val sizes = cameraParams.supportedPreviewSizes ?: return null
        val area = width * height
        if (area == 0) return null

        val desired = width.toFloat() / height
        var ratio = 0f
        var s: MutableList<Camera.Size> = ArrayList()

        // Select only the larger sizes.
        for (size in sizes) {
            // Keeps sizes larger than two-thirds of the view area. For a 1080x1920 view the limit
            // is 1,382,400, so 1280x720 is dropped and 1920x1080 is kept.
            if (area * 2 / 3 < size.width * size.height) {
                s.add(size)
            }
        }
        // If no size is large enough, the ratio is chosen from every supported size.
        ratio = if (!s.isEmpty()) {
            closestRatio(s, desired)
        } else {
            closestRatio(sizes, desired)
        }
        // Keeps sizes within 0.2 of the chosen ratio; the size that produced that ratio always
        // passes its own filter.
        s = sizes.filter { abs(it.width.toFloat() / it.height - ratio) <= 0.2f }.toMutableList()
        // The comparator orders sizes by width plus height, and equal sums count as duplicates.
        // last() picks the largest sum, so 1920x1080 (3000) beats 1600x1200 (2800).
        return TreeSet<Camera.Size> { x, y -> x.width - y.width + x.height - y.height }.apply {
            addAll(s)
        }.last()
    }

    private fun releaseCamera() {
        // The guard lets this run more than once; the callback is detached before the camera is
        // released.
        if (!cameraReleased) {
            pausePreview()
            camera?.let { CameraHelper.releaseCamera(it) }
            cameraReleased = true
        }
    }

    init {
        surfaceHolder.addCallback(this)
        // The context must be an Activity, because computeDisplayOrientation casts it to read the
        // display rotation.
        cameraRotation = computeDisplayOrientation(CameraHelper.defaultCameraId())
    }

    private fun startPreview(): Boolean {
        // The camera is opened only when none is held and the surface exists.
        if (!cameraReleased || !surfaceReady) {
            return false
        }
        camera = CameraHelper.openCamera()
        val camera = camera ?: return false

        try {
            camera.setPreviewDisplay(surfaceHolder)
            camera.setDisplayOrientation(cameraRotation)

            setFocusMode(camera)

            val parameters = camera.parameters
            parameters.previewFormat = ImageFormat.NV21
            // previewSize comes from onMeasure; if it is still null, the camera's default size is
            // kept.
            previewSize?.let { parameters.setPreviewSize(it.width, it.height) }
            camera.parameters = parameters
            camera.startPreview()
            previewing = true
            cameraReleased = false
        } catch (e: Exception) {
            CameraHelper.releaseCamera(camera)
            this.camera = null
            return false
        }
        return true
    }

    private fun setFocusMode(camera: Camera) {
        val cameraParams = camera.parameters
        if (cameraParams != null) {
            if (cameraParams.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                cameraParams.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                camera.parameters = cameraParams
            }
        }
    }

    fun resumePreview() {
        previewRequested = true
        // This may open the camera; the callback is attached only when a camera is actually held.
        if (!previewing && surfaceReady) startPreview()
        if (!cameraReleased) camera?.setPreviewCallback(previewCallback)
    }

    fun pausePreview() {
        previewRequested = false
        // The camera stays open and previewing; only frame delivery stops.
        if (!cameraReleased) camera?.setPreviewCallback(null)
    }

    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        // With a measured width of 1440 and a parent width of 1080, the overflow is 180, so the
        // view is shifted 180 left and stays centred.
        horizontalSideOverflow = (measuredWidth - surfaceWidth) / 2
        verticalSizeOverflow = (measuredHeight - surfaceHeight) / 2
        super.layout(
            l - horizontalSideOverflow, t - verticalSizeOverflow,
            r - horizontalSideOverflow, b - verticalSizeOverflow
        )
    }

    // Grows the view to the preview's aspect ratio; layout() centers the overflow.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = resolveSize(suggestedMinimumHeight, heightMeasureSpec)

        var w = width
        var h = height

        surfaceWidth = width
        surfaceHeight = height
        val optimalSize = getOptimalPreviewSize(width, height)
        optimalSize?.let {
            val newHeight: Int
            val newWidth: Int
            // Orders the dimensions so that newHeight is the longer side, which keeps ratio at 1
            // or above.
            if (it.height >= it.width) {
                newHeight = it.height
                newWidth = it.width
            } else {
                newHeight = it.width
                newWidth = it.height
            }

            val ratio = newHeight.toFloat() / newWidth
            val newOrientationWidth: Int
            var newOrientationHeight: Int
            when (cameraRotation) {
                // At 90 or 270 degrees the sensor's width and height swap to match the screen.
                90, 270 -> {
                    newOrientationWidth = it.height
                    newOrientationHeight = it.width
                }
                else -> {
                    newOrientationWidth = it.width
                    newOrientationHeight = it.height
                }
            }
            // For a 1080x1920 view at 90 degrees with a 1280x720 size, the oriented size is
            // 720x1280. 720 < 1080 adds 360*1.78, giving a height of 1920, so the result is
            // 1080x1920.
            if (newOrientationWidth < width) {
                newOrientationHeight += ((width - newOrientationWidth) * ratio).toInt()
            } else {
                w = newOrientationWidth
            }
            if (newOrientationHeight < height) {
                w += ((height - newOrientationHeight) / ratio).toInt()
            } else {
                h = newOrientationHeight
            }

        }
        setMeasuredDimension(w, h)
        // Stored for startPreview, which runs after measuring once the surface exists.
        previewSize = optimalSize
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startPreview()
        // startPreview has already opened the camera, and resumePreview now only reattaches the
        // callback that was requested earlier.
        if (previewRequested) resumePreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // previewRequested is left as it is, so a recreated surface resumes frame delivery.
        releaseCamera()
    }
}

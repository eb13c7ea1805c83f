package app.camera

import android.hardware.Camera

/**
 * Opens and releases the back camera; every call returns null or -1 instead of throwing when no
 * camera can be had.
 */
object CameraHelper {

    /** Id of the first back-facing camera, else of the first camera, or -1 when there is none. */
    fun defaultCameraId(): Int {
        // The single info object is reused and overwritten on each iteration.
        val count = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        for (id in 0 until count) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return id
        }
        // With no back-facing camera, falls back to camera 0 whatever its facing. Returns -1 only
        // when there are no cameras at all.
        return if (count > 0) 0 else -1
    }

    fun openCamera(): Camera? {
        val id = defaultCameraId()
        if (id == -1) return null
        // Camera.open throws RuntimeException when the camera is in use or unavailable. That case
        // is turned into null here.
        return try {
            Camera.open(id)
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Preview is stopped before release. After release the Camera object must not be used again.
     */
    fun releaseCamera(camera: Camera) {
        camera.stopPreview()
        camera.release()
    }
}

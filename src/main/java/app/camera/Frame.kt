package app.camera

/**
 * One camera preview frame in NV21 layout, with the rotation that turns it upright.
 */
class Frame(val data: ByteArray, val width: Int, val height: Int, val rotation: Int)

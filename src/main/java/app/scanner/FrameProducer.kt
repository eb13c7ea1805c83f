/*
 * Turns a camera Frame into a result of type T, and may suspend while doing so.
 */
package app.scanner

import app.camera.Frame

interface FrameProducer<T> {
    suspend fun produceFrame(frame: Frame): T
}

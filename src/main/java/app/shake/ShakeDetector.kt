/*
 * Turns accelerometer events into shake callbacks. Each reading is scaled to units of gravity, and
 * the listener fires whenever the vector's length exceeds the threshold.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    private var listener: OnShakeListener? = null

    fun setOnShakeListener(listener: OnShakeListener?) {
        this.listener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent) {
        // Events are ignored while no listener is set. For example, readings of (20, 10, 5) m/s²
        // give about 2.34 g, which fires; a device at rest reads about 1 g.
        listener?.run {
            val gX = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val gY = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val gZ = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

            // Total acceleration in units of g; a shake is anything above 2.3 g
            val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
            if (gForce > 2.3) {
                onShake()
            }
        }
    }

    interface OnShakeListener {
        fun onShake()
    }

    companion object
}

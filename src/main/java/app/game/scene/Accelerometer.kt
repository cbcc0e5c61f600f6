/*
 * Registers itself with the sensor manager on construction, copies x, y and z from each
 * accelerometer event, and turns the latest vector into a tilt angle when asked.
 */
package app.game.scene

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import velravan.alexey.cinderella3.GameApplicationSDK16
import kotlin.math.acos
import kotlin.math.sqrt

/**
 * Follows the device's accelerometer; tilt() is the angle in degrees between the screen's normal
 * and the vertical, 0 when lying face up.
 */
class Accelerometer(app: GameApplicationSDK16) : SensorEventListener {
    private val values = floatArrayOf(0f, 0f, SensorManager.GRAVITY_EARTH)

    init {
        // Without the service or an accelerometer nothing registers, and tilt() keeps returning 0
        // from the initial face-up vector.
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        sensors?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun tilt(): Float {
        val (x, y, z) = values
        val length = sqrt(x * x + y * y + z * z)
        if (length == 0f) return 0f
        // Clamping keeps acos inside its domain; for example, (0, 9.8, 0) gives acos(0), which is
        // 90 degrees.
        return Math.toDegrees(acos((z / length).coerceIn(-1f, 1f)).toDouble()).toFloat()
    }

    override fun onSensorChanged(event: SensorEvent) {
        System.arraycopy(event.values, 0, values, 0, 3)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}

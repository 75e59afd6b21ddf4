/*
 * Turns phone rotation into mouse moves. The accelerometer listener keeps a unit vector built from
 * its x and z readings. The rotation-vector listener rotates its x and z values by that vector,
 * scales them by sensitivity and sends them through DataSender. Both inner listeners share the
 * outer x, y and paused fields. Until an accelerometer event arrives, x and y are 0, so every move
 * computes to 0 and is dropped.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt
import app.remote2.DataSender

/**
 * 空气鼠标。
 *
 * [accelerometerSensorListener] 记下手机在 x、z 平面上的朝向，
 * [rotationVectorSensorListener] 按这个朝向把转动数据换算成鼠标位移并发送出去。
 */
class GyroscopeMouse {
    /** 暂停时不发送鼠标位移。 */
    var paused = false

    val sensitivity = 40

    val rotationVectorSensorListener = RotationVectorListener()
    val accelerometerSensorListener = AccelerometerListener()

    // 加速度 x、z 分量归一化后的方向，供转动回调换算屏幕位移。
    var x = 0f
        private set
    var y = 0f
        private set

    /**
     * 把转动数据按当前朝向和灵敏度换算成鼠标位移，位移过小时不发送。
     */
    inner class RotationVectorListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (paused) return
            val rotationVector = event.values
            // With x = 1, y = 0, values[0] = 0.1 and values[2] = 0.05, finalX = -4 and finalY = 2.
            val finalX = -(rotationVector[0] * x + rotationVector[2] * y) * sensitivity
            val finalY = -(rotationVector[0] * y - rotationVector[2] * x) * sensitivity

            // A move is dropped only when both axes are within ±2.
            if (abs(finalX) <= 2 && abs(finalY) <= 2) return
            DataSender.getInstance().sendMouseMove(finalX, finalY)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * 把 x、z 分量归一化，记下当前朝向；两者都为 0 时朝向清零。
     */
    inner class AccelerometerListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val values = event.values
            val n = sqrt(values[0].pow(2) + values[2].pow(2))
            // An all-zero x/z reading would divide by zero, so it resets the orientation instead.
            if (n == 0f) {
                x = 0f
                y = 0f
            } else {
                x = (values[0] / n)
                y = (values[2] / n)
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }
}

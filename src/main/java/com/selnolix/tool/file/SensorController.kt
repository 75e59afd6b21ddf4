/*
 * Turns phone motion into mouse-pointer moves. GravityListener stores a unit vector from gravity's
 * X and Z components in fields shared with PointerMotionListener, which projects gyroscope X and Z
 * rates onto that vector, scales them by 40 and sends them through DataSender. Until a gravity
 * event arrives the vector is zero, so gyro events produce nothing.
 */
package com.selnolix.tool.file

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import app.remote2.DataSender
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class SensorController {

    val accelListener = GravityListener()
    val gyroListener = PointerMotionListener()

    // 水平面法向量
    private var normX = 0f
    private var normY = 0f

    inner class GravityListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val ax = event.values[0]
            val az = event.values[2]

            // 归一化水平面法向量 (X-Z平面)
            val norm = sqrt(ax.pow(2) + az.pow(2))
            if (norm == 0.0f) {
                normX = 0f
                normY = 0f
                return
            }
            normX = ax / norm // 水平面X方向
            normY = az / norm // 水平面Y方向
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    inner class PointerMotionListener : SensorEventListener {
        private val sensitivity = 40f
        override fun onSensorChanged(event: SensorEvent) {
            val ax = event.values[0]
            val az = event.values[2]

            // 机身坐标系转换到水平面投影
            // 计算水平面投影分量
            val horizontalAccel = ax * normX + az * normY // 水平面运动主方向
            // With rates 0.1 and 0, normX 0.6 and normY 0.8, horizontal is 0.06 and vertical
            // -0.08, so magnitude -2.4 and angle -3.2 pass the filter.
            val verticalAccel = -(ax * normY - az * normX) // 水平面垂直方向

            val magnitude = -horizontalAccel * sensitivity
            val angle = verticalAccel * sensitivity

            // 阈值过滤
            if (abs(magnitude) <= 2f && abs(angle) <= 2f) {
                // A move is dropped only when both scaled values are within 2, meaning both
                // projections are within 0.05.
                return
            }
            DataSender.getInstance().sendMouseMove(magnitude, angle)
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    companion object {
        fun sendCurrentCastState(current: Boolean) {
            // true sends +1 and false sends -1 as the short wheel value.
            val value = if (current) 1 else -1

            // 魔术值0x09（9）
            // 正值，表示下一页
            // 负值，表示上一页
            DataSender.getInstance().sendMouseWheel(
                9,
                value.toShort()
            )
        }
    }
}

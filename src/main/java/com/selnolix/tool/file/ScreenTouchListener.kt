/*
 * Routes touch events from two screens by type: type 0 drives a laser pointer on CastingFragment,
 * and any other type forwards screen touches from ScreenControlActivity. The laser path registers
 * gravity and gyroscope listeners from the fragment's SensorController while the button is held
 * and brackets them with mouse press and release. The screen path scales touch coordinates from
 * view pixels to the activity's design size and sends them through DataSender and SearchClient
 * when protocol is "local", or as a JSON string through RemoteServerManager otherwise.
 */
package com.selnolix.tool.file

import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.R
import com.selnolix.tool.screen.control.ScreenControlActivity
import packet.TouchPacket
import app.remote.RemoteServerManager
import app.remote2.DataSender

class ScreenTouchListener(
    private val target: Any,
    private val type: Int
) : View.OnTouchListener {

    companion object {
        /**
         * Only this value selects the laser branch; every other type passed in is treated as a
         * screen-control touch.
         */
        private const val TYPE_LASER_TOUCH = 0
    }

    /**
     * Returns true when the event is consumed; Android delivers the rest of a gesture only after
     * ACTION_DOWN returns true.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (type) {
            TYPE_LASER_TOUCH -> {
                val fragment = target as CastingFragment
                when (event.action) {

                    // Both sensors are registered on press so gravity keeps the horizontal
                    // reference current while the gyroscope moves the pointer; they stay
                    // registered until release or cancel.
                    MotionEvent.ACTION_DOWN -> {
                        // 注册重力传感器
                        fragment.sensorManager.registerListener(
                            fragment.sensorController.accelListener,
                            fragment.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY),
                            SensorManager.SENSOR_DELAY_GAME
                        )

                        // 注册陀螺仪
                        fragment.sensorManager.registerListener(
                            fragment.sensorController.gyroListener,
                            fragment.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),
                            SensorManager.SENSOR_DELAY_GAME
                        )
                        // The press is sent after both listeners are registered, and the dimmed
                        // pressed icon marks the hold.
                        DataSender.getInstance().sendMousePress()
                        view.alpha = 0.6f
                        (view as ImageView).setImageResource(R.drawable.ic_laser_pen_press)
                        true
                    }

                    // Cancel is handled like release, so the remote press is released and both
                    // listeners are unregistered even when the gesture is taken away.
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        DataSender.getInstance().sendMouseRelease()
                        view.alpha = 1.0f
                        fragment.sensorManager.unregisterListener(fragment.sensorController.accelListener)
                        fragment.sensorManager.unregisterListener(fragment.sensorController.gyroListener)
                        (view as ImageView).setImageResource(R.drawable.ic_laser_pen)
                        true
                    }

                    else -> false
                }
            }

            else -> {
                // 屏幕触摸
                val activity = target as ScreenControlActivity
                // When the stream is not ready, the touch is consumed and nothing is sent.
                if (activity.streamReady) {
                    // A touch arriving while the menu is collapsed is spent on toggleButtons(true)
                    // and sends nothing, including its release.
                    if (!activity.menuExpanded) {
                        //必须先点击menu才能控制
                        activity.toggleButtons(true)
                    } else {
                        // event.action is compared without masking, so secondary-pointer down and
                        // up actions, which carry a pointer index, match none of these cases and
                        // fall to the else branch.
                        when (event.action) {

                            // Release sends code 4 with zero coordinates; the remote form joins
                            // the same three fields with activity.separator inside a JSON data
                            // string.
                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL -> {
                                Log.d(activity.logTag, "[sendUp]")
                                // Any protocol other than exactly "local" goes through
                                // RemoteServerManager.
                                if (activity.protocol == "local") {
                                    DataSender.getInstance().sendTouchEvent(4, 0, 0)
                                } else {
                                    remoteServerManager().controllerManager.sendPrivateData(
                                        "{\"type\":\"touch\",\"data\":\"" +
                                                "4" + activity.separator + "0" + activity.separator + "0" + "\"}"
                                    )
                                }
                            }

                            // Down and move share one path: each sends the current positions of up
                            // to three pointers, with the leading code equal to the pointer count.
                            MotionEvent.ACTION_DOWN,
                            MotionEvent.ACTION_MOVE -> {
                                Log.d(
                                    activity.logTag,
                                    "screenWidth=${activity.screenWidth} screenHeight=${activity.screenHeight}"
                                )
                                Log.d(
                                    activity.logTag,
                                    "TouchView: width=${view.width} height=${view.height} " +
                                            "x=${view.x} y=${view.y}"
                                )
                                Log.d(
                                    activity.logTag,
                                    "[sendDown] " +
                                            "event=${event.action} count=${event.pointerCount} " +
                                            "x=${event.getX(0)} y=${event.getY(0)}"
                                )

                                // 优先使用触摸视图的实际尺寸映射坐标
                                var viewWidth = activity.screenWidth
                                var viewHeight = activity.screenHeight
                                // A view that has not been laid out reports zero size, so the
                                // screen size is used for that axis instead.
                                if (view.width > 0) viewWidth = view.width
                                if (view.height > 0) viewHeight = view.height

                                // Each coordinate is scaled as raw * design / view size; with
                                // viewWidth 1080 and designWidth 1920, x 540 becomes 960, and
                                // toInt truncates toward zero.
                                if (event.pointerCount == 1) {
                                    val x = (event.getX(0) * activity.designWidth / viewWidth).toInt()
                                    val y = (event.getY(0) * activity.designHeight / viewHeight).toInt()
                                    if (activity.protocol == "local") {
                                        // toShort keeps the low 16 bits, so scaled values above
                                        // 32767 wrap.
                                        DataSender.getInstance().sendTouchEvent(1, x.toShort(), y.toShort())
                                    } else {
                                        remoteServerManager().controllerManager.sendPrivateData(
                                            "{\"type\":\"touch\",\"data\":\"" +
                                                    "1" + activity.separator + x + activity.separator + y + "\"}"
                                        )
                                    }
                                } else if (event.pointerCount == 2) {
                                    val x0 = (event.getX(0) * activity.designWidth / viewWidth).toInt()
                                    val y0 = (event.getY(0) * activity.designHeight / viewHeight).toInt()
                                    val x1 = (event.getX(1) * activity.designWidth / viewWidth).toInt()
                                    val y1 = (event.getY(1) * activity.designHeight / viewHeight).toInt()
                                    if (activity.protocol == "local") {
                                        // Unlike the one-pointer call, the packet here is built
                                        // and sent directly, so the connection state is refreshed
                                        // and checked first.
                                        val sender = DataSender.getInstance()
                                        sender.state = SearchClient.connectState.value
                                        if (sender.state is ConnectionState.Connected) {
                                            Log.d("SendDataImpl", "sendTouchEvent 2 pointer")
                                            val packet = TouchPacket(
                                                x0.toShort(),
                                                y0.toShort(),
                                                x1.toShort(),
                                                y1.toShort()
                                            )
                                            val bytes = ByteArray(18)
                                            // writeTo fills the 18-byte buffer, and SearchClient
                                            // sends the whole buffer.
                                            packet.writeTo(bytes)
                                            SearchClient.sendData(bytes)
                                        } else {
                                            Log.e("SendDataImpl", "ConnectState.NotConnected")
                                        }
                                    } else {
                                        remoteServerManager().controllerManager.sendPrivateData(
                                            "{\"type\":\"touch\",\"data\":\"" +
                                                    "2" + activity.separator + x0 + activity.separator +
                                                    y0 + activity.separator + x1 + activity.separator + y1 + "\"}"
                                        )
                                    }
                                } else if (event.pointerCount >= 3) {
                                    val x0 = (event.getX(0) * activity.designWidth / viewWidth).toInt()
                                    val y0 = (event.getY(0) * activity.designHeight / viewHeight).toInt()
                                    val x1 = (event.getX(1) * activity.designWidth / viewWidth).toInt()
                                    val y1 = (event.getY(1) * activity.designHeight / viewHeight).toInt()
                                    val x2 = (event.getX(2) * activity.designWidth / viewWidth).toInt()
                                    val y2 = (event.getY(2) * activity.designHeight / viewHeight).toInt()
                                    if (activity.protocol == "local") {
                                        val sender = DataSender.getInstance()
                                        sender.state = SearchClient.connectState.value
                                        if (sender.state is ConnectionState.Connected) {
                                            Log.d("SendDataImpl", "sendTouchEvent 3 pointer")
                                            val packet = TouchPacket(
                                                x0.toShort(),
                                                y0.toShort(),
                                                x1.toShort(),
                                                y1.toShort(),
                                                x2.toShort(),
                                                y2.toShort()
                                            )
                                            val bytes = ByteArray(18)
                                            packet.writeTo(bytes)
                                            SearchClient.sendData(bytes)
                                        } else {
                                            Log.e("SendDataImpl", "ConnectState.NotConnected")
                                        }
                                    } else {
                                        // The remote form for three pointers lists code 3 and six
                                        // coordinates, all separated by activity.separator.
                                        remoteServerManager().controllerManager.sendPrivateData(
                                            "{\"type\":\"touch\",\"data\":\"" +
                                                    "3" + activity.separator + x0 + activity.separator +
                                                    y0 + activity.separator + x1 + activity.separator +
                                                    y1 + activity.separator + x2 + activity.separator + y2 + "\"}"
                                        )
                                    }
                                }
                            }
                            else -> return true
                        }
                    }
                }
                // Every screen-control path ends here or at the else branch above, so this branch
                // always consumes the event.
                true
            }
        }
    }

    // 双重检查锁定获取单例
    private fun remoteServerManager(): RemoteServerManager {
        // The instance is looked up on every call, not cached in this listener.
        return RemoteServerManager.getInstance()
    }
}

/*
 * Classifies where a press lands on the circular pad and stores the result in key, which the tap
 * handler also reads. It then suspends until release and clears both key and any pending
 * long-press job.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.util.Log
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlin.math.pow
import kotlinx.coroutines.Job

/**
 * 方向板按下处理器。
 *
 * 按下时把触点坐标换算成方向键并写进 [key]，手指抬起后再统一清理。
 */
internal class DirectionPadPressHandler(
    /** 控制器宽度，用来计算圆盘中心点。 */
    private val width: Int,
    /** 控制器高度，用来计算圆盘中心点。 */
    private val height: Int,
    /** 方向识别区域的直径。 */
    private val validWidth: Float,
    /** OK 按钮识别区域的直径。 */
    private val okWidth: Float,
    /** 当前正在按下的方向。 */
    private val key: MutableState<PadDirection?>,
    /** 长按任务句柄。手指抬起时统一取消。 */
    private val longPressJob: MutableState<Job?>,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        val eventX = offset.x
        val eventY = offset.y
        // These use integer division, so the center rounds down: a width of 301 gives 150.
        val centerX = width / 2
        val centerY = height / 2
        val dx = eventX - centerX
        val dy = eventY - centerY
        val r = (dx.pow(2) + dy.pow(2)).pow(0.5f)
        val dxAbs = Math.abs(dx)
        val dyAbs = Math.abs(dy)

        // 超出有效区域时不认为用户真的按到了方向盘。
        if (!(r < validWidth / 2)) return
        // Inside okWidth/2 the result is Center. Otherwise the larger of |dx| and |dy| picks the
        // axis, and ties go to Up or Down. For example, dx 40 with dy -40 gives Up, and dx 50 with
        // dy 10 gives Right. Null occurs only when dx = dy = 0 and okWidth ≤ 0.
        key.value = if (r < okWidth / 2) {
            PadDirection.Center
        } else if (dyAbs >= dxAbs && dy < 0) {
            PadDirection.Up
        } else if (dxAbs > dyAbs && dx > 0) {
            PadDirection.Right
        } else if (dyAbs >= dxAbs && dy > 0) {
            PadDirection.Down
        } else if (dxAbs > dyAbs && dx < 0) {
            PadDirection.Left
        } else {
            null
        }
        Log.d("TapTrace", "onPress: ${key.value}")

        // 等待手指抬起。
        scope.tryAwaitRelease()
        Log.d("TapTrace", "onPressRelease: ${key.value}")

        // 无论当前手势最终是长按还是点按，抬起时都要把延迟任务和当前方向键一并清理掉。
        longPressJob.value?.cancel(null)
        key.value = null
    }
}

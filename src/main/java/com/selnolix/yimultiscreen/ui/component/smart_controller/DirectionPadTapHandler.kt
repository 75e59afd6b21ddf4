/*
 * Forwards a tap to action.onDirectionTap with the direction held in key. When key is null, the
 * tap does nothing.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * 方向板单击处理器。
 *
 * 在命中了合法方向键之后，把该方向发送给上层动作层。
 */
internal class DirectionPadTapHandler(
    /** 命中方向键后的动作出口。 */
    private val action: ControllerAction,
    /** 当前手指所在的方向键。`null` 表示不是有效命中。 */
    private val key: MutableState<PadDirection?>,
) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) {
        Log.d("TapTrace", "onTap")
        // 只有在按下阶段已经识别出有效方向，单击才会真正转发动作。
        key.value?.let { action.onDirectionTap(it) }
    }
}

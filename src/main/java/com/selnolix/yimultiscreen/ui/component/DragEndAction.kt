/*
 * End-of-drag handler paired with DragStartAction. It reads the total built by DragDeltaHandler,
 * then either switches navigation or resets that total.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * 拖拽结束动作
 * 在手指抬起时，如果拖拽距离小于阈值 (-60 dp)，则切换到 NavTargetController；否则将拖拽距离归零
 */
class DragEndAction(
    private val model: SmartControlViewModel,
    private val dragAmount: MutableState<Dp>,
    private val dragging: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // 如果拖拽距离超过阈值（-60 dp），则切换导航目标
        if (dragAmount.value < (-60.dp)) {
            // The comparison is strict: -75 dp switches, while exactly -60 dp resets. The amount
            // is not cleared on this branch.
            model.updateState(NavTarget.NavTargetController)
        } else {
            // 否则回弹到原位
            dragAmount.value = 0.dp
        }
        // Cleared on both branches.
        dragging.value = false
    }
}

/*
 * Sets the flag that DragEndAction clears once the drag ends.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState

/**
 * 拖拽开始动作
 * 在开始拖拽时将 dragging 状态设为 true
 */
class DragStartAction(private val dragging: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        dragging.value = true
    }
}

/*
 * Drag callback that turns each pixel delta into dp and adds it to a running total.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 拖拽增量处理器
 * 根据屏幕像素密度将像素增量转换为 dp，并更新累计的拖拽距离
 */
class DragDeltaHandler(
    private val density: Float,
    private val dragAmount: MutableState<Dp>
) : (Float) -> Unit {
    override fun invoke(delta: Float) {
        val current = dragAmount.value
        // Example: a delta of -30 px at density 3.0 adds -10 dp to the stored total.
        dragAmount.value = current + (delta / density).dp
    }
}

/*
 * A height callback that copies a reported height into flexibleHeight only when dragging is false
 * and the value differs, so heights reported mid-drag are dropped rather than queued.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * 拖拽间隙高度更新器: 未拖拽且高度变化时更新 flexibleHeight
 */
class DragHeightUpdater(
    private val flexibleHeight: MutableState<Dp>,
    private val dragging: MutableState<Boolean>,
) : (Dp) -> Unit {
    override fun invoke(height: Dp) {
        if (!dragging.value &&
            flexibleHeight.value != height
        ) {
            flexibleHeight.value = height
        }
    }
}

/*
 * Writes a reported height into flexibleHeight only while dragging is false and only when it
 * differs, so any height arriving during a drag is discarded.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * 拖拽高度更新器: 未拖拽且高度变化时更新 flexibleHeight
 */
class DraggingHeightUpdater(
    private val flexibleHeight: MutableState<Dp>,
    private val dragging: MutableState<Boolean>,
) : (Dp) -> Unit {
    override fun invoke(height: Dp) {
        if (!dragging.value && flexibleHeight.value != height) {
            flexibleHeight.value = height
        }
    }
}

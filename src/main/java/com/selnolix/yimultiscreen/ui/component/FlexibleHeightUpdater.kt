/*
 * Updates flexibleHeight from a reported height, but ignores reports while dragging is true and
 * when the new value equals the stored one.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

/**
 * 灵活高度更新器: 未拖拽且高度变化时更新 flexibleHeight
 */
class FlexibleHeightUpdater(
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

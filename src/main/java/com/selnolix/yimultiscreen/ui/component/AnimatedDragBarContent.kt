/*
 * Shows NoWifiPage and passes its reported heights into flexibleHeight through a
 * DraggingHeightUpdater, which drops them while dragging is true.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp

/**
 * 动画拖拽条内容: 显示 NoWifiPage，并在高度变化时更新 flexibleHeight
 */
@Composable
fun AnimatedVisibilityScope.AnimatedDragBarContent(
    dragging: MutableState<Boolean>,
    flexibleHeight: MutableState<Dp>
) {
    NoWifiPage(
        onHeightChange = remember(dragging, flexibleHeight) {
            DraggingHeightUpdater(flexibleHeight, dragging)
        }
    )
}

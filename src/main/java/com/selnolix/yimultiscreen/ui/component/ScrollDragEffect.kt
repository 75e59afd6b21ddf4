/*
 * Turns list scrolling into drag start and end calls on a DragAction. A scroll that runs while the
 * list sits at either end starts a drag, and the scroll stopping ends it. isDragging is shared
 * with the caller, so a drag opened in one run of the effect is seen by the next.
 */
package com.selnolix.yimultiscreen.ui.component

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

/**
 * @param lazyColumnState 作为参数，确保监听的是正确的列表状态。
 * @param dragAction 将拖动的业务逻辑委托给一个外部的动作对象。
 * @param isDragging 将内部的拖动状态也作为参数传入，确保状态的连续性。
 */
@Composable
fun ScrollDragEffect(
    lazyColumnState: LazyListState,
    dragAction: DragAction,
    isDragging: MutableState<Boolean>
) {
    // Keyed only on isScrollInProgress, so the effect reruns when scrolling starts or stops, not
    // as the position moves within one scroll.
    LaunchedEffect(lazyColumnState.isScrollInProgress) {
        Log.d("ScrollTrace", "isScrollInProgress=${lazyColumnState.isScrollInProgress}")

        // 判断拖动开始：列表滚动中且已到达顶部或底部
        val isDraggingNow = lazyColumnState.isScrollInProgress &&
                (!lazyColumnState.canScrollForward || !lazyColumnState.canScrollBackward)

        if (isDraggingNow) {
            isDragging.value = true
            dragAction.onDragStart()
            return@LaunchedEffect // 逻辑互斥，提前返回
        }

        // 判断拖动结束
        if (isDragging.value && !lazyColumnState.isScrollInProgress) {
            // Only a drag that was opened gets closed, so a scroll that stops mid-list with no
            // drag started calls nothing.
            isDragging.value = false
            dragAction.onDragEnd()
        }
    }
}

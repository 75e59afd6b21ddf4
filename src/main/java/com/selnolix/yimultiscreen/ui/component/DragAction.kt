package com.selnolix.yimultiscreen.ui.component

/**
 * 拖拽动作回调
 *
 * @param onDragStart 拖拽开始时回调
 * @param onDragEnd 拖拽结束时回调
 * @param onDrag 拖拽过程中回调
 */
data class DragAction(
    val onDragStart: () -> Unit,
    val onDragEnd: () -> Unit,
    val onDrag: (Float) -> Unit,
)

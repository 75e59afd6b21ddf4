/*
 * Bundles the mouse-mode gesture callbacks: press, long press, drag start and end, and the
 * vertical and horizontal drag deltas.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.foundation.gestures.PressGestureScope

internal data class MouseActions(
    val onPress: suspend PressGestureScope.() -> Unit,
    val onLongPress: () -> Unit,
    val onDragStart: () -> Unit,
    val onDragEnd: () -> Unit,
    val onVerticalDrag: (Float) -> Unit,
    val onHorizontalDrag: (Float) -> Unit,
)

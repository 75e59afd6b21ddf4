/*
 * Passes each drag movement to the drag action with only the float drag amount, and drops the
 * pointer change.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.input.pointer.PointerInputChange

class DragMoveCallback(private val dragAction: DragAction) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        dragAction.onDrag(dragAmount)
    }
}

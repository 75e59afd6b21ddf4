/*
 * Passes a drag start to the drag action and ignores the start position.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.geometry.Offset

class DragStartCallback(private val dragAction: DragAction) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        dragAction.onDragStart()
    }
}

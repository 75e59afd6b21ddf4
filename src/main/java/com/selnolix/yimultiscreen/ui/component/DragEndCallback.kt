/*
 * Sends a no-argument drag-end event to the drag action's end handler.
 */
package com.selnolix.yimultiscreen.ui.component

class DragEndCallback(private val dragAction: DragAction) : () -> Unit {
    override fun invoke() {
        dragAction.onDragEnd()
    }
}

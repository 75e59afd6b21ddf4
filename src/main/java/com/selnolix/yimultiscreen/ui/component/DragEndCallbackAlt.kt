/*
 * Sends a no-argument drag-end event to onDragEnd, the same as DragEndCallback.
 */
package com.selnolix.yimultiscreen.ui.component

class DragEndCallbackAlt(private val dragAction: DragAction) : () -> Unit {
    override fun invoke() {
        dragAction.onDragEnd()
    }
}

/*
 * Reports a press gesture to an interaction source so indications can react: it emits a Press at
 * the touch offset and suspends until the pointer lifts or the gesture is cancelled, then ends the
 * press.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset

class PressGestureHandler(
    private val source: MutableInteractionSource
) : suspend (PressGestureScope, Offset) -> Unit {

    override suspend fun invoke(
        gestureScope: PressGestureScope,
        offset: Offset
    ) {
        val press = PressInteraction.Press(offset)
        source.emit(press)

        // Release and Cancel wrap the same Press object, which lets the source match the end with
        // its start.
        if (gestureScope.tryAwaitRelease()) {
            source.emit(PressInteraction.Release(press))
        } else {
            source.emit(PressInteraction.Cancel(press))
        }
    }
}

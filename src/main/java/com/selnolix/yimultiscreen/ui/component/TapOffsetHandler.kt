/*
 * Adapts a no-argument callback to a tap handler taking an Offset, ignoring the tap position.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.geometry.Offset

class TapOffsetHandler(
    private val onTap : () -> Unit
) : (Offset) -> Unit {
    override fun invoke(p1: Offset) {
        onTap()
    }
}

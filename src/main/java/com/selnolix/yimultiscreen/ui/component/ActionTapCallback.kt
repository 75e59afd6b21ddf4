/*
 * Turns a no-argument action into a tap handler that ignores where the tap landed.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.geometry.Offset

class ActionTapCallback(private val actionTap: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        actionTap.invoke()
    }
}

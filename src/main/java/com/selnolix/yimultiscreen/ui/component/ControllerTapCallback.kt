/*
 * Tap handler that switches the view model's navigation state to the controller target, wherever
 * the tap lands.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.geometry.Offset
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel

class ControllerTapCallback(private val model: SmartControlViewModel) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        model.updateState(NavTarget.NavTargetController)
    }
}

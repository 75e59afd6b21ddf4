/*
 * Switches the view model's navigation between controller and main, choosing the target from the
 * menu state read at the moment of the call.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.State
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel

class MenuToggleAction(
    private val model: SmartControlViewModel,
    private val menu: State<NavTarget>
) : () -> Unit {

    override fun invoke() {
        // Any target other than the controller, main included, leads to the controller.
        if (menu.value is NavTarget.NavTargetController) {
            model.updateState(NavTarget.NavTargetMain)
        } else {
            model.updateState(NavTarget.NavTargetController)
        }
    }
}

/*
 * Turns taps on a pointer input scope into navigation changes. Each tap flips the model between
 * the controller and main targets, based on the menu state read at the moment of the tap.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import com.selnolix.yimultiscreen.NavTarget
import com.selnolix.yimultiscreen.SmartControlViewModel

class TabBarTapCoroutine(private val model: SmartControlViewModel, private val menu: State<NavTarget>) {
    // Switches between the controller and the main screen on each tap.
    private val _onTapHandler: () -> Unit = {
        val currentTarget = menu.value
        if (currentTarget is NavTarget.NavTargetController) {
            model.updateState(NavTarget.NavTargetMain)
        } else {
            model.updateState(NavTarget.NavTargetController)
        }
    }

    /**
     * Suspends for as long as taps are being detected, so call it from inside a pointerInput
     * block.
     */
    suspend operator fun invoke(scope: PointerInputScope) {
        val onTap = { _: androidx.compose.ui.geometry.Offset -> _onTapHandler() }
        scope.detectTapGestures(
            onTap = onTap
        )
    }
}

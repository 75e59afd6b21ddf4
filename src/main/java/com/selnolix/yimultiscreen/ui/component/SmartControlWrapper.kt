/*
 * Holds a view model and a state-change callback and, when invoked as a composable, draws
 * CastScreenWidget with them.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.Composable
import com.selnolix.yimultiscreen.SmartControlViewModel

class SmartControlWrapper(model: SmartControlViewModel, onChangeState: () -> Unit) {
    private val innerModel = model
    private val innerOnChangeState = onChangeState

    @Composable
    operator fun invoke() {
        CastScreenWidget(model = innerModel, onChangeState = innerOnChangeState)
    }
}

package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.runtime.MutableState

/** Folds [ControllerSide]'s sign into a scalar horizontal offset. */
internal fun SideSignedOffset(side: MutableState<ControllerSide>): (Int) -> Int = { px ->
    if (side.value == ControllerSide.Start) -px else px
}

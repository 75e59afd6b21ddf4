package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.width

/** Start-edge navigation column, fixed at 66dp. */
internal fun StartNavigationContent(
    navigationAction: NavigationActions,
    mode: MutableState<ControllerMode>,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    NavigationButton(Modifier.width(66.dp), navigationAction, mode.value, ControllerSide.Start)
}

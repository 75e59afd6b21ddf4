package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.animation.EnterExitState

/** True while the content is in the [EnterExitState.Visible] state. */
internal val IsVisibleState: (EnterExitState) -> Boolean = { it == EnterExitState.Visible }

package com.selnolix.yimultiscreen.ui.component.smart_controller

import androidx.compose.runtime.Composable

/**
 * Pure pass-through that renders content with no layout or styling added.
 */
@Composable
fun ControllerCardContent(content: @Composable () -> Unit) {
    content()
}

/*
 * Holds the close, change-mode and change-side tap callbacks, each defaulting to a do-nothing
 * object.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

data class NavigationActions(
    val onCloseTap: () -> Unit = NoOpCloseTap,
    val onChangeModeTap: () -> Unit = NoOpChangeModeTap,
    val onChangeSideTap: () -> Unit = NoOpChangeSideTap,
)

/*
 * Holds two callbacks, one taking a tapped PadDirection, the other a RemoteKey.
 */
package com.selnolix.yimultiscreen.ui.component.smart_controller

data class ControllerAction(
    val onDirectionTap: (PadDirection) -> Unit,
    val onFunctionalTap: (RemoteKey) -> Unit,
)

/*
 * Passes the view model and the height callback unchanged to NoWifiPage.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.selnolix.yimultiscreen.SmartControlViewModel

@Composable
fun SmartControlPanelWrapper(model: SmartControlViewModel, onHeightRequest: (Dp) -> Unit) {
    NoWifiPage(model, onHeightRequest)
}

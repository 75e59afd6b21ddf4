/*
 * Forwards the modifier, Wi-Fi name supplier, view model, drag amount supplier, drag action and
 * height callback straight to HasWifiPage, adding no state or layout of its own.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.selnolix.yimultiscreen.SmartControlViewModel

/**
 * 以相同的参数调用 HasWifiPage。
 */
@Composable
fun TabBarContentLambda(
    modifier: Modifier,
    wifiName: () -> String,
    model: SmartControlViewModel,
    dragAmount: () -> Dp,
    dragAction: DragAction,
    onHeightRequest: (Dp) -> Unit,
) {
    HasWifiPage(
        modifier = modifier,
        wifiName = wifiName,
        model = model,
        dragAmount = dragAmount,
        dragAction = dragAction,
        onHeightRequest = onHeightRequest,
    )
}

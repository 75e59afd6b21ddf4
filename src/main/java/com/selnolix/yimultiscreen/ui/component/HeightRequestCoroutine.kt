/*
 * Reports a fixed height of 382 dp through the callback, once per call.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun HeightRequestCoroutine(onHeightRequest: (Dp) -> Unit) {
    // 无Wi-Fi页面请求固定高度
    onHeightRequest(382.dp)
}

/*
 * Pointer-input extension that suspends while it detects taps, and sends each tap on the device
 * box to the wrapper's disconnect handler.
 */
package com.selnolix.yimultiscreen.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectDeviceBoxTap(
    action: DeviceActionWrapper,
) {
    detectTapGestures(onTap = { action.onDisconnectTap() })
}

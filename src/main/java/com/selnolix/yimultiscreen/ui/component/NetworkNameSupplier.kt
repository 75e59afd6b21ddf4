/*
 * Supplies the connected WiFi network's name for display, falling back to the unknown_network
 * string when the name is empty.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import com.selnolix.yimultiscreen.hilt.WifiStateProvider

/**
 * 网络名称获取
 *
 * 从 WifiState.HasWifi 获取网络名称; 为空时返回 R.string.unknown_network
 */
class NetworkNameSupplier(
    private val ws: WifiStateProvider.WifiState,
    private val context: Context,
) : () -> String {
    override fun invoke(): String {
        // The cast throws ClassCastException unless ws is HasWifi, so this supplier must only be
        // built for that state.
        val name = (ws as WifiStateProvider.WifiState.HasWifi).name
        // Both checks together amount to isEmpty, so a name made only of whitespace is returned
        // unchanged.
        return if (name.isBlank() && name.isEmpty()) {
            context.getString(com.selnolix.yimultiscreen.R.string.unknown_network)
        } else name
    }
}

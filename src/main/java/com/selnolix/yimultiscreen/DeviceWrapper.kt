/*
 * Bundles a network device with whether it has ever connected and its current connection state,
 * marked stable for Compose.
 */
package com.selnolix.yimultiscreen

import androidx.compose.runtime.Stable
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device

@Stable
data class DeviceWrapper(
    val device: Device,
    val everConnected: Boolean,
    val connectState: ConnectionState
)

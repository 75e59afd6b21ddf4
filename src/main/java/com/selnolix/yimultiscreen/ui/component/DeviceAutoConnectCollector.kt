/*
 * Watches device discovery results and, while no connection exists, reconnects to the device saved
 * last. Each emitted discovery state is checked against the connection state the caller supplies.
 * The saved profile is read from preferences as JSON and matched against the discovered devices by
 * MAC address. The first match goes to the view model's connect call.
 */
package com.selnolix.yimultiscreen.ui.component

import android.content.Context
import android.util.Log
import androidx.compose.runtime.State
import com.google.gson.Gson
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.yimultiscreen.SmartControlViewModel
import kotlinx.coroutines.flow.FlowCollector

class DeviceAutoConnectCollector(
    private val connectionState: State<ConnectionState>,
    val context: Context,
    val model: SmartControlViewModel
) : FlowCollector<DiscoveryState> {
    override suspend fun emit(value: DiscoveryState) {
        Log.d("SearchTrace", "collect: $value")
        // Only a NotConnected state goes on, so discovery updates during a connection never start
        // another connect.
        if (connectionState.value is ConnectionState.NotConnected) {
            val sp = context.getSharedPreferences("connected_device", Context.MODE_PRIVATE)
            val device = sp.getString("last_device", "")
            val savedProfile = if (device != null) {
                Gson().fromJson(device, TvDevice::class.java)
            } else {
                null
            }

            // With no saved profile there is nothing to match, so the emission is ignored.
            savedProfile ?: return
            var target: Device? = null
            // Searching and Complete both carry device lists and are matched the same way, while
            // any other state leaves target null.
            when (value) {
                is DiscoveryState.Searching -> {
                    target = (value as? DiscoveryState.Searching)?.devices
                        ?.firstOrNull { it.macAddress == savedProfile.macAddress }
                }

                is DiscoveryState.Complete -> {
                    target = (value as? DiscoveryState.Complete)?.devices
                        ?.firstOrNull { it.macAddress == savedProfile.macAddress }
                }

                else -> {}
            }
            // When no discovered device has the saved MAC address, nothing happens until a later
            // emission.
            if (target != null) {
                model.connect(context, target, true)
            }
        }
    }
}

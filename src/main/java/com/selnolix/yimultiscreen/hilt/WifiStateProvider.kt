/*
 * Tracks whether the device is on Wi-Fi and under which network name, publishing the answer as a
 * state flow once registered as a ConnectivityManager network callback. The flow starts as
 * Initial; onAvailable calls refreshWifiState, which reads the active network's capabilities and
 * the WifiManager connection info to choose HasWifi or NoWifi. onLost sets NoWifi directly.
 * onUnavailable and onCapabilitiesChanged only log and leave the state alone.
 */
package com.selnolix.yimultiscreen.hilt

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.util.Log
import com.selnolix.yimultiscreen.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class WifiStateProvider(
    private val context: Context
) : ConnectivityManager.NetworkCallback() {
    /**
     * Initial holds until the first refresh or lost event; HasWifi carries the name to display,
     * already stripped of quotes.
     */
    sealed interface WifiState {
        data class HasWifi(val name: String) : WifiState
        object NoWifi : WifiState
        object Initial : WifiState
    }

    val connectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as
                ConnectivityManager
    }

    private val wifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE)
                as WifiManager
    }

    /**
     * currentWifiStateFlow is a read-only view of this same flow, so writers use this property and
     * observers use that one.
     */
    val wifiStateFlow by lazy { MutableStateFlow<WifiState>(WifiState.Initial) }

    val currentWifiStateFlow: StateFlow<WifiState> get() = wifiStateFlow

    /**
     * Yields HasWifi only when Wi-Fi is enabled, the connection info is non-null and the active
     * network has Wi-Fi transport; otherwise NoWifi. For example, an ssid of "\"Home\"" becomes
     * HasWifi("Home").
     */
    fun refreshWifiState() {
        Log.d("refreshWifiState", buildString {
            append("ssid: ").append(wifiManager.connectionInfo?.ssid)
            append(" ").append(wifiManager.wifiState).append(" ")
            append(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        })
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        // the connection info is only read while wifi is enabled
        val connectionInfo = if (wifiManager.isWifiEnabled) wifiManager.connectionInfo else null
        wifiStateFlow.value =
            if (connectionInfo != null && networkCapabilities?.hasTransport(
                    NetworkCapabilities.TRANSPORT_WIFI
                ) == true
            ) {
                // The literal "<unknown ssid>" is replaced by the localized unknown_network label
                // instead of being shown raw.
                if (connectionInfo.ssid == "<unknown ssid>") WifiState.HasWifi(
                    name = context.getString(R.string.unknown_network)
                ) else
                    WifiState.HasWifi(connectionInfo.ssid.replace("\"",""))
            } else {
                WifiState.NoWifi
            }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        Log.d("ConnProvider", "onAvailable")
        refreshWifiState()
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Log.d("ConnProvider", "onUnavailable")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        Log.d("ConnProvider", "onLost")
        // The state goes to NoWifi without checking which network was lost or whether another one
        // is still up.
        wifiStateFlow.value = WifiState.NoWifi
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        // Capability changes are only logged; they do not refresh the flow.
        Log.d("ConnProvider", "onCapabilitiesChanged: " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) + " "+ wifiManager.wifiState)
    }
}

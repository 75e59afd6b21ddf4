/*
 * Application class that sets up app-wide wiring at startup. It loads the online config, keeps a
 * persistent controller device ID, registers the default network callback and the connection-state
 * packet handler, and tracks activity lifecycles. It also keeps a collector that opens DLNA when a
 * connection is made, and maps network events to NetworkStateHolder states. The resources it
 * returns always use a font scale of 1.0. onTerminate removes the packet handler, the network
 * callback and the NetworkProvider receiver again.
 */
package com.selnolix.yimultiscreen

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import com.selnolix.networklibrary.api.ClientSearchRepository
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.DeviceInfo
import com.selnolix.networklibrary.api.NetworkState
import com.selnolix.networklibrary.api.NetworkStateHolder
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.tool.media.dlna.DlnaState
import com.selnolix.yimultiscreen.hilt.WifiStateProvider
import app.remote.AppConstants
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.lifecycle.ActivityTracker
import app.ui.NetworkProvider
import app.online.OnlineManager
import app.remote2.ServiceHub

class YiApplication : HiltApplicationBase() {

    private val tag = "YiApplication"
    @Inject
    lateinit var connRepo: WifiStateProvider
    @Inject
    lateinit var searchRepo: ClientSearchRepository
    /**
     * Assigned in onCreate and read again in onTerminate to unregister its receiver.
     */
    private lateinit var networkUtil: NetworkProvider

    /**
     * Only Connected does anything: the DLNA link is opened for the connected device on the
     * IO dispatcher. Connecting and NotConnected are ignored, so a disconnect does not reach
     * DlnaState here.
     */
    object ConnectionStateCollector : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) {
            when (value) {
                is ConnectionState.Connected -> {
                    withContext(Dispatchers.IO) { DlnaState.connect(value.device) }
                }
                is ConnectionState.Connecting -> {
                }
                is ConnectionState.NotConnected -> {
                }
            }
        }
    }

    /**
     * Pins fontScale to 1.0 so the system font-size setting does not scale text. When the scale
     * differs, resources from a configuration context with scale 1.0 are returned and
     * scaledDensity is reset to density × 1.0. For example, fontScale 1.3 with density 2.75 gives
     * scaledDensity 2.75.
     */
    override fun getResources(): Resources? {
        val res = super.getResources()
        val config = res?.configuration
        val displayMetrics = res?.displayMetrics
        // When res is null, config is null and the != check passes, but the res != null guard
        // keeps the !! below from running.
        if (res != null && config?.fontScale != 1.0f) {
            config?.fontScale = 1.0f
            val resources: Resources = createConfigurationContext(config!!).resources
            displayMetrics?.scaledDensity = displayMetrics?.density!! * config.fontScale
            return resources
        }
        return res
    }

    override fun onCreate() {
        super.onCreate()
        // BusinessConfigHandler is the callback that copies the online config's feature switches
        // into BusinessManager when it receives a message.
        OnlineManager.Holder.INSTANCE.init(applicationContext, BusinessConfigHandler())

        val context = applicationContext
        // A stored ID is reused. On first launch the stored value is empty, so a random UUID is
        // generated, set on AppConstants and saved, which keeps the ID the same on later launches.
        var deviceId = context.getSharedPreferences("device_info", Context.MODE_PRIVATE).getString("device_id", "") ?: ""
        AppConstants.controllerDeviceId = deviceId
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString()
            AppConstants.controllerDeviceId = deviceId
            context.getSharedPreferences("device_info", Context.MODE_PRIVATE).edit { putString("device_id", deviceId) }
        }

        Log.d("ConnProvider", "subscribe")
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        // The provider is registered for the system default network and unregistered again in
        // onTerminate.
        connRepo.connectivityManager.registerDefaultNetworkCallback(connRepo)
        // Listener for connection state packets
        ServiceHub.getInstance().handlers[57941] = ConnectionStateListener(this)
        registerActivityLifecycleCallbacks(ActivityTracker())

        // Collecting a StateFlow never completes on its own, so this coroutine runs as long as the
        // process does. The collector itself switches to IO before connecting DLNA.
        CoroutineScope(Dispatchers.IO).launch {
            SearchClient.stateFlow.collect(ConnectionStateCollector)
        }

        // Maps network events to NetworkStateHolder states. Ethernet up gives Loading, Wi-Fi up
        // gives Ready, any network lost gives Failed, and mobile up gives Idle. The other
        // transitions only log.
        networkUtil = NetworkProvider(this, object : NetworkProvider.Listener {
            override fun onEthernetConnected(connected: Boolean) {
                Log.d(tag, "ethernetConnected: $connected")
                if (connected) {
                    NetworkStateHolder.setNetworkState(NetworkState.Loading)
                }
            }

            override fun onWifiConnected(connected: Boolean) {
                Log.d(tag, "wifiConnected: $connected")
                // Only a Wi-Fi connection starts device search. It first takes the model name from
                // the Bluetooth adapter name, then broadcasts.
                if (connected) {
                    NetworkStateHolder.setNetworkState(NetworkState.Ready)
                    // From Android 12 (S), reading the adapter name needs the BLUETOOTH_CONNECT
                    // runtime permission; without it, the model is left unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(this@YiApplication, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                            BluetoothAdapter.getDefaultAdapter()?.name?.let { DeviceInfo.model = it }
                        }
                    } else {
                        BluetoothAdapter.getDefaultAdapter()?.name?.let { DeviceInfo.model = it }
                    }
                    searchRepo.broadcast()
                }
            }

            override fun onNetworkConnected(connected: Boolean) {
                Log.d(tag, "networkConnected: $connected")
                if (!connected) {
                    NetworkStateHolder.setNetworkState(NetworkState.Failed)
                }
            }

            override fun onMobileConnected(connected: Boolean) {
                Log.d(tag, "mobileConnected: $connected")
                if (connected) {
                    NetworkStateHolder.setNetworkState(NetworkState.Idle)
                }
            }
        })
    }

    override fun onTerminate() {
        super.onTerminate()
        // Removes, in turn, the registrations made in onCreate: the packet handler, the default
        // network callback, and NetworkProvider's listener and receiver.
        ServiceHub.getInstance().handlers.remove(57941)
        Log.d("ConnProvider", "unsubscribe")
        connRepo.connectivityManager.unregisterNetworkCallback(connRepo)
        // The listener is cleared first so no further callbacks arrive. An exception from
        // unregisterReceiver, such as for a receiver that is not registered, is printed and does
        // not stop teardown.
        try {
            networkUtil.listener = null
            networkUtil.receiver?.let {
                networkUtil.context.unregisterReceiver(it)
                networkUtil.receiver = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Manages the phone's link to a TV: it keeps the current navigation target, the list of saved
 * devices and the connection state, which lives in the shared SearchClient object. connect() shuts
 * down any earlier TCP client, opens a new one, makes sure the HTTP server runs, sends a fixed
 * series of info requests and, for manual connects, saves the device to preferences. disconnect()
 * undoes this: it removes the dispatcher listener, closes the server, clears ContentUriHolder and
 * shuts down the client. getDevicesFlow() merges saved devices, discovery state and connection
 * state into one flow, and refresh() pushes discovery forward.
 */
package com.selnolix.yimultiscreen

import android.content.Context
import android.util.Log
import androidx.compose.runtime.Stable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import net.garrobex.ClientChannelInitializer
import net.garrobex.ConnectListener
import net.garrobex.ReconnectClientHandler
import net.garrobex.TcpClient
import com.google.gson.Gson
import com.selnolix.networklibrary.api.ClientSearchRepository
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.Device
import com.selnolix.networklibrary.api.DiscoveryState
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.networklibrary.api.SearchStateTransitioner
import com.selnolix.networklibrary.api.matchesDevice
import com.selnolix.networklibrary.httpserver.ContentUriHolder
import com.selnolix.yimultiscreen.hilt.WifiStateProvider
import com.selnolix.yimultiscreen.ui.component.TvDevice
import com.selnolix.yimultiscreen.ui.component.smart_controller.GyroscopeMouse
import java.io.IOException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import packet.BusinessInfoPacket
import packet.DeviceInfoPacket
import packet.ExitPacket
import packet.SystemInfoPacket
import packet.ByteUtil
import app.remote.RemoteServerManager
import app.remote2.DataSender
import app.remote2.ServiceHub

@Stable
class SmartControlViewModel : ViewModel() {

    /**
     * This is the SearchClient object itself, not a copy, so connectionState, listeners and
     * sendPacket are shared with every other user of SearchClient and outlive this view model.
     */
    private val connectionHolder = SearchClient

    /**
     * Both lateinit fields must be assigned before refresh(), getSearchRepo() or deviceListFlow is
     * used, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var connProvider: WifiStateProvider
    internal lateinit var searchRepo: ClientSearchRepository

    val stateFlow = MutableStateFlow<NavTarget>(NavTarget.NavTargetController)
    val loadingState = MutableLiveData(true)


    /**
     * Holds the saved devices; connect() with auto false replaces it with the reordered list.
     */
    val deviceList = MutableStateFlow<List<TvDevice>>(emptyList())

    /**
     * Runs work on the IO dispatcher, and an uncaught exception in a coroutine launched with it
     * only has its stack trace printed.
     */
    val exceptionContext =
        Dispatchers.IO + CoroutineExceptionHandler { _, ex -> ex.printStackTrace() }

    /**
     * The controller is created on the first read of controller and reused after that.
     */
    private val controllerLazy = lazy { GyroscopeMouse() }

    val controller get() = controllerLazy.value

    /**
     * When b is false, last_device is overwritten with an empty string. Reconnect is switched off
     * before the client's group is shut down, and the NotConnected.NoError state is set last,
     * after all teardown.
     */
    fun disconnect(context: Context, b: Boolean) {
        if (!b) {
            context.getSharedPreferences("connected_device", 0)
                .edit().putString("last_device", "").apply()
        }
        val serviceHub = ServiceHub.getInstance()
        // connect() adds the dispatcher back only if it is absent, so after a disconnect and
        // reconnect the listener is registered exactly once.
        connectionHolder.removeListener(serviceHub.dispatcher)
        // stop the http server
        val httpServer = serviceHub.httpServer
        System.err.println("Stop server.")
        // Locks the server object for the whole of closeAll.
        synchronized(httpServer) {
            httpServer.closeAll()
        }
        ContentUriHolder.appContext = null
        ContentUriHolder.contentUri = null
        // close the tcp client without reconnecting
        SearchClient.client?.let { client ->
            client.handler.reconnectEnabled = false
            client.group.shutdownGracefully()
        }
        connectionHolder.connectionState.value = ConnectionState.NotConnected.NoError
    }

    /**
     * Each call builds a new pipeline with new SearchResultCombiner and SearchDevicesJob
     * instances. It emits again whenever deviceList, discovery state or connection state changes.
     */
    fun getDevicesFlow() =
        deviceList
            .combine(getSearchRepo().state, SearchResultCombiner()::combine)
            .combine(connectionState, SearchDevicesJob()::invoke)

    /**
     * A getter, so reads and writes always go to SearchClient's shared flow.
     */
    val connectionState: MutableStateFlow<ConnectionState> get() = connectionHolder.connectionState

    fun getSearchRepo(): ClientSearchRepository = searchRepo

    /** The device list the menu shows, built once per view model. */
    val deviceListFlow by lazy { getDevicesFlow() }

    /**
     * Double-checked creation of the RemoteServerManager singleton under a class lock. Calling
     * this has a side effect: the manager is created on first use.
     */
    fun getConnectionLiveData(): MutableLiveData<Boolean> {
        if (RemoteServerManager.instance == null) {
            synchronized(RemoteServerManager::class.java) {
                if (RemoteServerManager.instance == null) {
                    RemoteServerManager.instance = RemoteServerManager()
                }
            }
        }
        return RemoteServerManager.instance!!.connectedState
    }

    /**
     * Does nothing without Wi-Fi. Complete starts a broadcast, Idle and Error call prepare(), and
     * Searching, Cancelled, Stopped and any other state leave discovery alone. The null branches
     * are discarded values.
     */
    fun refresh() {
        val discoveryState = getSearchRepo().state.value
        Log.d("SearchTrace", "onRefreshPress: $discoveryState ${connProvider.wifiStateFlow.value}")

        if (connProvider.wifiStateFlow.value !is WifiStateProvider.WifiState.HasWifi)
            return

        if (discoveryState is DiscoveryState.Complete)
            getSearchRepo().broadcast()
        else if(discoveryState is DiscoveryState.Idle || discoveryState is DiscoveryState.Error)
            getSearchRepo().prepare()
        else if(discoveryState is DiscoveryState.Searching || discoveryState == DiscoveryState.Cancelled)
            null
        else if(discoveryState == DiscoveryState.Stopped)
            null
        else null
    }

    /**
     * Either source reporting connected runs block, and either reporting not connected sends the
     * UI to NavTargetMain. With state Connecting and live data null, neither branch fires and
     * nothing happens.
     */
    fun runIfConnected(block: () -> Unit) {
        if (connectionState.value is ConnectionState.Connected || getConnectionLiveData().value == true)
            block.invoke()
        else if (connectionState.value is ConnectionState.NotConnected || getConnectionLiveData().value == false)
            updateState(NavTarget.NavTargetMain)
    }

    fun updateState(state: NavTarget) {

        val curr = stateFlow.value
        // Returns early for an equal state, so only real changes are logged.
        if (state == curr) {
            return
        }
        Log.d("SmartControlViewModel", "state=$state curr=$curr")
        try {
            stateFlow.value = state
        }catch (e: Exception){
        e.printStackTrace()}
    }

    /**
     * Runs on IO because future.sync() below blocks. The HTTP server check and the info requests
     * run even when the connect step is skipped.
     */
    fun connect(context: Context, device: Device, auto: Boolean) {
        viewModelScope.launch(exceptionContext) {
            Log.d("ConnectTrace", "connect: $device")

            val connectState: ConnectionState = connectionHolder.connectionState.value
            // Skips reconnecting when the current Connecting or Connected state already matches
            // device. For example, tapping the connected TV again only resends the requests.
            if(!(connectState is ConnectionState.Connecting && connectState.device.matchesDevice(device)) && !(connectState is ConnectionState.Connected && connectState.device.matchesDevice(device))) {
                // Any non-NotConnected state is first reset to NotConnected(false) so observers
                // see the drop before teardown.
                if(connectState !is ConnectionState.NotConnected) {
                    connectionHolder.connectionState.value = ConnectionState.NotConnected(false)
                }
                // Reconnect is turned off before the shutdown so the old handler does not reopen
                // the link it is losing.
                SearchClient.client?.let { client ->
                    client.handler.reconnectEnabled = false
                    client.group.shutdownGracefully()
                }
                // The old transitioner is marked cancelled so it stops driving the search state
                // once it is replaced by the new one.
                SearchClient.stateTransitioner?.let { previous ->
                    previous.cancelled = true
                }

                // Connecting is published before the socket attempt, so a second connect() to the
                // same device during the attempt takes the skip branch.
                connectionHolder.connectionState.value = ConnectionState.Connecting(device)

                val client = TcpClient()
                val transitioner = SearchStateTransitioner()
                // SDK9 devices carry their own port; every other device uses 8001.
                val port =
                    if (device is Device.SDK9) device.tcpPort else 8001

                SearchClient.stateTransitioner = transitioner

                client.handler = ReconnectClientHandler(
                    client,
                    client.bootstrap,
                    client.timer,
                    port,
                    device.ipAddress,
                    transitioner, SearchClient.messageHandler
                )
                client.handler.reconnectEnabled = true

                try {
                    // Setting the handler and starting the connect happen under one bootstrap
                    // lock. Any failure, including from sync(), is caught and logged, and the
                    // result then depends only on whether client.channel was set.
                    val future = synchronized(client.bootstrap) {
                        client.bootstrap.handler(
                            ClientChannelInitializer(
                                client
                            )
                        )
                        client.bootstrap.connect(device.ipAddress, port).addListener(
                            ConnectListener()
                        )
                    }
                    future.sync()
                    client.channel = future.channel()
                } catch (e: Throwable) {
                    System.err.println("connects to [" + device.ipAddress + ":" + port + "] failed reason is " + e.message)
                    e.printStackTrace()
                }

                // The final state comes only from client.channel: null gives
                // NotConnected.WithError, any channel gives Connected.
                if (client.channel == null) {
                    connectionHolder.connectionState.value = ConnectionState.NotConnected.WithError
                } else {
                    connectionHolder.connectionState.value = ConnectionState.Connected(device)
                }

                // The client is stored even after a failed connect, so the next connect() or
                // disconnect() still shuts its group down.
                SearchClient.client = client
            }

            val serviceHub = ServiceHub.getInstance()
            // The contains check stops repeated connects from adding the same dispatcher twice.
            if (!connectionHolder.listeners.contains(serviceHub.dispatcher)) {
                connectionHolder.listeners.add(serviceHub.dispatcher)
            }
            // start httpserver if not running
            val httpServer = serviceHub.httpServer
            // privateDir is set on every call, whether or not the server is already running.
            httpServer.privateDir = context.dataDir
            try {
                val serverSocket = httpServer.serverSocket
                // The server is reused only if its socket is open and its thread is alive;
                // otherwise it is started. An IOException is only logged, and the requests are
                // still sent.
                if (serverSocket != null && httpServer.serverThread != null && !serverSocket.isClosed && httpServer.serverThread.isAlive) {
                    System.err.println("Server isAlive.")
                } else {
                    httpServer.start()
                    println("Server started.")
                }
            } catch (e: IOException) {
                System.err.println("Couldn't start server.")
                e.printStackTrace()
            }

            // 请求获取设备信息
            val sender = DataSender.getInstance()
            // The state is read again before each request, and DataSender is updated each time, so
            // a request goes out only while the state says Connected.
            sender.state = connectionHolder.connectionState.value
            if (sender.state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "requestBusinessInfo")
                val pkt = BusinessInfoPacket()
                // A header-only packet: the buffer is exactly the header length.
                val data = ByteArray(pkt.header.length)
                pkt.header.writeTo(data)
                connectionHolder.sendPacket(data)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }

            sender.state = connectionHolder.connectionState.value
            if (sender.state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "requestPlatformInfo")
                val pkt = ExitPacket(1)
                val data = ByteArray(pkt.header.length)
                pkt.header.writeTo(data)
                connectionHolder.sendPacket(data)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }

            sender.state = connectionHolder.connectionState.value
            if (sender.state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "requestSystemInfo")
                val pkt = SystemInfoPacket()
                val data = ByteArray(pkt.header.length)
                pkt.header.writeTo(data)
                connectionHolder.sendPacket(data)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }

            sender.state = connectionHolder.connectionState.value
            if (sender.state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "requestDeviceInfo")
                val pkt = DeviceInfoPacket()
                // Two extra bytes hold a short written right after the header. If the header were
                // 8 bytes, the buffer is 10 and the short fills bytes 8 and 9.
                val data = ByteArray(pkt.header.length + 2)
                pkt.header.writeTo(data)
                ByteUtil.putShort(
                    data,
                    pkt.header.length,
                    20494.toShort()
                )
                connectionHolder.sendPacket(data)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }

            sender.state = connectionHolder.connectionState.value
            if (sender.state is ConnectionState.Connected) {
                Log.d("SendDataImpl", "requestCastState")
                val castStateCommand = 0x6255
                // Four bytes: two zeros, then the command big-endian, so 0x6255 becomes 0x62, 0x55.
                val castStateInfo = byteArrayOf(0, 0, (castStateCommand ushr 8).toByte(), (castStateCommand and 0xff).toByte())
                // Unlike the other requests, this is sent as four raw bytes with no packet header.
                connectionHolder.sendPacket(castStateInfo)
            } else {
                Log.e("SendDataImpl", "ConnectState.NotConnected")
            }
            // For manual connects only, the device is moved to the end of the saved list, matched
            // by MAC. For example, [A, B] connected to A becomes [B, A].
            if (!auto) {
                val sp = context.getSharedPreferences("connected_device", 0)
                val list = ArrayList<TvDevice>()
                list.addAll(deviceList.value)
                val first = list.find {
                    return@find it.macAddress == device.macAddress
                }
                // Only the first entry with that MAC is removed; later duplicates stay.
                if (first != null) list.remove(first)

                val currentDevice = TvDevice(device.name, device.ipAddress, device.macAddress)
                list.add(currentDevice)
                Log.d(
                    "ConnectedDevice",
                    "currentDevice: $currentDevice\ndeviceList: $list"
                )
                // The list and the last device are both saved as Gson JSON and written
                // asynchronously with apply().
                sp.edit()
                    .putString("device_list", Gson().toJson(list))
                    .putString("last_device", Gson().toJson(currentDevice))
                    .apply()
                // Publishing the new list comes after the save and re-triggers the flow from
                // getDevicesFlow().
                deviceList.value = list
            }

        }

    }
}

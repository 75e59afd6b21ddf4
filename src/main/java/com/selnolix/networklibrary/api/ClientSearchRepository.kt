/*
 * Finds devices on the local network by UDP broadcast and publishes progress through state.
 * prepare binds a broadcast-enabled Netty datagram channel on an ephemeral port and, once bound,
 * calls broadcast, which sends the announcement twice and then freezes the collected replies into
 * Complete. Replies arrive through responseListener, which is held strongly here but given to the
 * connection and channel handler only as a weak reference, so clearing that reference cuts
 * delivery. shutdown returns everything to Idle, and the scope's exception handler turns any
 * uncaught coroutine failure into Error after the same cleanup.
 */
package com.selnolix.networklibrary.api

import android.util.Log
import udp.ReceivedDatagram
import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelOption
import io.netty.channel.socket.DatagramPacket
import io.netty.channel.socket.nio.NioDatagramChannel
import io.netty.util.internal.SocketUtils
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.json.JSONException
import packet.BroadcastPacket
import packet.ByteUtil
import search.SearchChannelHandler
import search.SearchConnection

class ClientSearchRepository {
    /**
     * Normal path: Idle or Error, then Cancelled while binding, Stopped once bound, Searching
     * while broadcasting, and finally Complete; replies are merged only in Stopped or Searching.
     */
    val state = MutableStateFlow<DiscoveryState>(DiscoveryState.Idle)
    private var searchConnection: SearchConnection? = null
    private var bindFuture: ChannelFuture? = null
    private var prepareJob: Job? = null
    private var broadcastJob: Job? = null

    private val responseListener = object : SearchConnection.ResponseListener {
        @Throws(JSONException::class)
        override fun onReceive(it: ReceivedDatagram) {
            val value = state.value
            val list = when (value) {
                is DiscoveryState.Complete, DiscoveryState.Idle, DiscoveryState.Cancelled -> return
                DiscoveryState.Stopped -> listOf(it.parseDevice())
                is DiscoveryState.Searching -> {
                    // Replace an already known device with the newly received one
                    val device = it.parseDevice()
                    // A reply in Stopped starts a one-device list. In Searching, the reply
                    // replaces any entry that isSameDevice matches, so each device appears once
                    // with its latest data.
                    val existing = value.devices.firstOrNull { known -> known.isSameDevice(device) }
                    if (existing == null) {
                        value.devices + device
                    } else {
                        value.devices - existing + device
                    }
                }
                is DiscoveryState.Error -> return
            }
            Log.d(TAG, "onReceiveMessage: $it $list")
            // compareAndSet fails if another thread changed state after it was read; the reply is
            // then re-run against the new state, so concurrent replies are not lost.
            if (!state.compareAndSet(value, DiscoveryState.Searching(list))) onReceive(it)
        }
    }

    private val scope = CoroutineScope(SupervisorJob() +
            Dispatchers.IO + CoroutineExceptionHandler { _, e1 ->
        Log.e("SearchRepo", "coroutine error", e1)
        e1.printStackTrace()

        // shutdown writes Idle, so Error has to be set after it to stay visible.
        shutdown()
        state.value = DiscoveryState.Error(e1)
    })

    fun broadcast() {
        Log.d("SearchRepo", "broadcast: ${state.value}")
        val value = state.value

        // A round may start only from Stopped or Complete, so calls made during a search or before
        // prepare has finished do nothing.
        if (value is DiscoveryState.Error
            || value == DiscoveryState.Idle
            || value == DiscoveryState.Cancelled
            || value is DiscoveryState.Searching
        ) {
            return
        }

        broadcastJob?.cancel()

        broadcastJob = scope.launch {
            state.value = DiscoveryState.Searching(listOf())
            Log.d(TAG, "broadcast")
            broadcastInternal()
            // Read again because shutdown or the exception handler may have changed state during
            // the four-second send loop; only a search that is still running becomes Complete.
            val now = state.value
            if (now is DiscoveryState.Searching) {
                val devices = now.devices
                Log.d(TAG, "broadcast end")
                state.value = DiscoveryState.Complete(devices)
            }
        }
    }

    /**
     * Only runs from the idle or error state.
     */
    fun prepare() {
        Log.d("SearchRepo", "prepare: ${state.value}")
        val value = state.value

        if (value != DiscoveryState.Idle && value !is DiscoveryState.Error) return
        prepareJob?.cancel()
        prepareJob = scope.launch {
            Log.d("SearchRepo", "prepare: launch")
            // Cancelled marks the setup phase: onReceive ignores replies and broadcast refuses to
            // start until the bind settles.
            state.value = DiscoveryState.Cancelled
            val conn = SearchConnection()
            val startTime = System.currentTimeMillis()
            val responseRef = WeakReference(responseListener)
            conn.responseRef = responseRef
            val eventLoop = conn.group
            conn.bootstrap.group(eventLoop)
                .channel(NioDatagramChannel::class.java)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(SearchChannelHandler(responseRef))

            // Stored before binding, so shutdown can still release its event loop when the bind
            // fails or is cancelled.
            searchConnection = conn
            // Throws if shutdown cancelled this job, so a cancelled prepare never writes a later
            // state over Idle.
            ensureActive()
            try {
                conn.future = conn.bootstrap.bind(0).sync()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                conn.responseRef?.clear()
                eventLoop.shutdownGracefully()
                Thread.currentThread().interrupt()
            }
            ensureActive()

            val localSearch = conn.future

            if (localSearch != null && localSearch.isSuccess) {
                bindFuture = localSearch
                state.value = DiscoveryState.Stopped
            } else {
                val exception = localSearch?.cause()
                // A future with no recorded cause, or no future at all, returns to Idle so prepare
                // can run again; a recorded cause is kept in Error.
                if (exception == null) {
                    state.value = DiscoveryState.Idle
                } else {
                    state.value = DiscoveryState.Error(exception)
                }
            }

            Log.d("TimeTrace", "prepareInternal: ${System.currentTimeMillis() - startTime}")
            if (state.value == DiscoveryState.Stopped) {
                broadcast()
            }
        }
    }


    fun shutdown() {
        Log.d("SearchRepo", "shutdown: ${state.value}")
        // Idle is written first so that onReceive drops any replies still arriving before the
        // connection is torn down.
        state.value = DiscoveryState.Idle
        searchConnection?.responseRef?.clear()
        searchConnection?.group?.shutdownGracefully()
        searchConnection = null
        prepareJob?.cancel()
        broadcastJob?.cancel()
    }

    private suspend fun broadcastInternal() {
        if (searchConnection == null) {
            Log.w(TAG, "broadcastInternal: search is null")
            return
        }

        val startTime = System.currentTimeMillis()

        // 12-byte header followed by the UTF-8 payload
        val packet = BroadcastPacket(broadcastPayload.length)
        packet.type = 9
        packet.flags = 256
        packet.payload = broadcastPayload.toByteArray(StandardCharsets.UTF_8)

        // Frame layout: the header is written through writeTo, then an int id at offset 4, a short
        // type at 8, a short flags at 10 and the payload from 12. A 5-byte ASCII model name
        // therefore gives a 17-byte frame.
        val frame = ByteArray(packet.payload.size + 12)
        frame.fill(0)
        packet.header.writeTo(frame)

        ByteUtil.putInt(packet.id, 4, frame)
        ByteUtil.putShort(frame, 8, packet.type)
        ByteUtil.putShort(frame, 10, packet.flags)
        packet.payload.copyInto(frame, 12)

        // The target address and port can be overridden through the yms.search.address and
        // yms.search.port system properties; the defaults are the limited broadcast address and
        // port 8000.
        val broadcastAddress = System.getProperty("yms.search.address", "255.255.255.255")

        // Two sends, each followed by a 2000 ms delay, so a round lasts about four seconds; delay
        // is cancellable, so cancelling broadcastJob ends the loop early.
        for (num in 0 until 2) {
            val c = searchConnection
            if (c != null) {
                val datagramPacket = DatagramPacket(
                    Unpooled.copiedBuffer(frame),
                    SocketUtils.socketAddress(broadcastAddress, Integer.getInteger("yms.search.port", 8000))
                )
                val ref = c.responseRef

                // A cleared listener reference, as after shutdown, skips this send.
                if(ref?.get() == null) {
                    Log.d(TAG, "broadcastSend: cannotSendBroadcast")
                } else if (c.responseRef?.get() != null) {
                    try {
                        val channel = c.future.channel()

                        val localAddress = channel.localAddress() as InetSocketAddress
                        println("SendAddress: port=${localAddress.port}")
                        channel.writeAndFlush(datagramPacket).sync()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                        Thread.currentThread().interrupt()
                    }
                }

            }
            delay(2000)
        }
        Log.d(TAG, "broadcastInternal: ${System.currentTimeMillis() - startTime}")
    }

    // The phone introduces itself by its name.
    private val broadcastPayload: String
        get() = DeviceInfo.model

    companion object {
        private const val TAG = "SearchTrace"
    }
}

/*
 * Reacts to connection-state packets from the service hub. When the payload reports a disconnect,
 * it clears the remembered device, detaches the dispatcher from search, closes the HTTP
 * connections, drops the shared content URI and context, stops the TCP client from reconnecting
 * and publishes NotConnected. Packets whose state is true change nothing.
 */
package com.selnolix.yimultiscreen

import android.content.Context
import androidx.core.content.edit
import com.selnolix.networklibrary.api.ConnectionState
import com.selnolix.networklibrary.api.PacketListener
import com.selnolix.networklibrary.api.SearchClient
import com.selnolix.networklibrary.httpserver.ContentUriHolder
import org.json.JSONException
import org.json.JSONObject
import app.remote2.ServiceHub
import java.nio.charset.StandardCharsets

class ConnectionStateListener(private val application: YiApplication) : PacketListener {
    override fun onPacket(packetType: Int, packet: ByteArray) {
        try {
            // The packet is decoded as UTF-8 JSON, and a missing "state" key reads as false, so it
            // is treated as a disconnect too.
            if (!JSONObject(String(packet, StandardCharsets.UTF_8)).optBoolean("state")) {
                application.getSharedPreferences("connected_device", Context.MODE_PRIVATE)
                    .edit {
                        putString("last_device", "")
                    }
                // Disconnected: stop the search session, the http server and the tcp client
                val serviceHub = ServiceHub.getInstance()
                SearchClient.removeListener(serviceHub.dispatcher)
                val httpServer = serviceHub.httpServer
                System.err.println("Stop server.")
                // Locking on the server instance keeps closing connections from overlapping other
                // code that synchronizes on the same object.
                synchronized(httpServer) {
                    httpServer.closeAllConnections()
                }
                ContentUriHolder.contentUri = null
                ContentUriHolder.appContext = null
                val tcpClient = SearchClient.client
                if (tcpClient != null) {
                    // Reconnect is switched off before the event loop group shuts down, so the
                    // handler does not try to reopen the link.
                    tcpClient.handler.reconnectEnabled = false
                    tcpClient.group.shutdownGracefully()
                }
                // NotConnected is published only after teardown, so collectors see it once the
                // link is already closed.
                SearchClient.stateFlow.value = ConnectionState.NotConnected.NoError
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

/*
 * Holds the shared TCP client and connection state, fans incoming packets out to registered
 * listeners, and sends outgoing bytes only while connected. stateFlow, connectState and
 * connectionState are one flow under three names.
 */
package com.selnolix.networklibrary.api

import io.netty.buffer.Unpooled
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import packet.ByteUtil
import packet.CommandPacket
import net.garrobex.AlivePacket
import net.garrobex.TcpClient

object SearchClient {
    val stateFlow = MutableStateFlow<ConnectionState>(ConnectionState.NotConnected.NoError)
    @JvmField
    val connectState = stateFlow
    @JvmField
    val connectionState = stateFlow
    internal val listeners = CopyOnWriteArrayList<PacketListener>()
    internal val messageHandler = SearchMessageHandler()
    internal var client: TcpClient? = null
    internal var stateTransitioner: SearchStateTransitioner? = null

    fun removeListener(listener: PacketListener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun sendCommand(key: RemoteKey) {
        val packet = CommandPacket()
        packet.code = key.code.toShort()
        // Six bytes: the header through writeTo, then the key code as a short at offset 4.
        val bytes = ByteArray(6)
        packet.header.writeTo(bytes)
        ByteUtil.putShort(bytes, 4, packet.code)
        sendPacket(bytes)
    }

    fun sendData(packet: ByteArray) = sendPacket(packet)

    fun send(packet: ByteArray) = sendPacket(packet)

    fun sendPacket(packet: ByteArray) {
        // When the state is not Connected, or there is no client, the bytes are dropped without
        // error.
        if (stateFlow.value is ConnectionState.Connected) {
            val tcpClient = client
            if (tcpClient != null) {
                tcpClient.channel.writeAndFlush(Unpooled.copiedBuffer(packet))
                // Send a keep-alive packet at most once every 5 seconds
                val aliveSender = tcpClient.aliveHandler
                // The keep-alive rides on real traffic. With lastSendTime 10000, a write at 15001
                // gives 5001 > 5000, so an alive packet follows and the stamp becomes 15001; a
                // write at 14000 sends none.
                val shouldSendAlive = if (System.currentTimeMillis() - aliveSender.lastSendTime > 5000L) {
                    aliveSender.lastSendTime = System.currentTimeMillis()
                    true
                } else {
                    false
                }
                if (shouldSendAlive) {
                    tcpClient.channel.writeAndFlush(Unpooled.copiedBuffer(AlivePacket.bytes))
                    println("AlivePacketSender: send alive packet")
                }
            }
        }
    }
}

/*
 * Checks LAN protocol pieces without a network: how search answers become devices, how a Netty
 * pipeline splits an inbound byte stream into typed frames, and what the heartbeat handler does on
 * idle events. EmbeddedChannel runs its handlers on the calling thread, so each write or event can
 * be checked right after the call.
 */
package com.selnolix.networklibrary.api

import android.os.Handler
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.LengthFieldBasedFrameDecoder
import io.netty.handler.timeout.IdleStateEvent
import java.net.InetSocketAddress
import net.garrobex.AliveHeartbeatHandler
import net.garrobex.ClientHandler
import net.garrobex.PacketDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import udp.ReceivedDatagram

@RunWith(RobolectricTestRunner::class)
class LanRulesTest {

    @Test
    fun searchAnswersParseAsSdk8TextOrSdk9Json() {
        val from = InetSocketAddress("127.0.0.1", 8000)
        // A text answer is the name and the MAC joined by '&', and it yields an SDK8 device at the
        // sender's address.
        assertEquals(
            Device.SDK8("Old TV", "127.0.0.1", "aa:bb:cc:dd:ee:ff"),
            ReceivedDatagram(from, ReceivedDatagram.Datagram(8, "Old TV&aa:bb:cc:dd:ee:ff")).parseDevice()
        )
        val json = """{"device":{"devName":"New TV","platform":"P9"},"encodeData":{"macAddress":"m","serialNumber":"s","tcpPort":9001,"udpPort":9002}}"""
        // A JSON answer yields an SDK9 device built from its device and encodeData objects. Its
        // datagram gets 8 plus the JSON length where the text answer gets 8.
        assertEquals(
            Device.SDK9("New TV", "127.0.0.1", "m", "P9", "s", 9001, 9002),
            ReceivedDatagram(from, ReceivedDatagram.Datagram(8 + json.length, json)).parseDevice()
        )
    }

    @Test
    fun framesAreCutByLengthAndAliveEchoesAreDropped() {
        val got = mutableListOf<Pair<Int, String>>()
        // A frame is a 2-byte length, 2 more bytes added by the length adjustment, then that many
        // body bytes. Nothing is stripped, so PacketDecoder sees the whole frame.
        val channel = EmbeddedChannel(
            LengthFieldBasedFrameDecoder(Int.MAX_VALUE, 0, 2, 2, 0),
            PacketDecoder(),
            ClientHandler(Handler.Callback { got += it.what to String(it.obj as ByteArray); true })
        )
        // Three frames: length 0 with type 0x4001, length 2 with type 0x4205 and "ok", and length
        // 0 with type 0xE255.
        val bytes = byteArrayOf(0, 0, 0x40, 0x01, 0, 2, 0x42, 0x05, 'o'.code.toByte(), 'k'.code.toByte(), 0, 0, 0xE2.toByte(), 0x55)
        // The first seven bytes hold one whole frame plus three bytes of the next, and the decoder
        // holds those three until the rest arrives.
        channel.writeInbound(Unpooled.wrappedBuffer(bytes, 0, 7))
        channel.writeInbound(Unpooled.wrappedBuffer(bytes, 7, bytes.size - 7))

        // The 0x4001 frame, the same four bytes the heartbeat sends, never reaches the callback.
        assertEquals(listOf(0x4205 to "ok", 0xE255 to ""), got)
    }

    @Test
    fun heartbeatSendsAliveWhenIdleWritingAndClosesWhenIdleReading() {
        val channel = EmbeddedChannel(AliveHeartbeatHandler())
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.WRITER_IDLE_STATE_EVENT)
        val alive = channel.readOutbound<ByteBuf>()
        assertArrayEquals(byteArrayOf(0, 0, 0x40, 0x01), ByteArray(alive.readableBytes()).also { alive.readBytes(it) })

        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT)
        // A reader-idle event closes the channel.
        assertFalse(channel.isOpen)
    }
}

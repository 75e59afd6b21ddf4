package search;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import udp.ReceivedDatagram;

/**
 * Reads each answer to the search (12-byte header, then the payload) and hands it to the
 * listener; answers that are too short, or that come after the listener is gone, are dropped.
 */
public final class SearchChannelHandler extends SimpleChannelInboundHandler<DatagramPacket> {
    private final WeakReference<? extends SearchConnection.ResponseListener> listenerRef;

    public SearchChannelHandler(WeakReference<? extends SearchConnection.ResponseListener> listenerRef) {
        this.listenerRef = listenerRef;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket packet) throws Exception {
        ByteBuf buf = packet.content();
        SearchConnection.ResponseListener listener = listenerRef.get();
        if (listener == null || buf.readableBytes() < 12) {
            return;
        }
        int length = buf.getUnsignedShort(buf.readerIndex());
        String payload = buf.toString(buf.readerIndex() + 12, buf.readableBytes() - 12, StandardCharsets.UTF_8);
        try {
            listener.onReceive(new ReceivedDatagram(packet.sender(), new ReceivedDatagram.Datagram(length, payload)));
        } catch (Exception e) {
            Log.w("SearchChannelHandler", "unreadable answer from " + packet.sender(), e);
        }
    }
}

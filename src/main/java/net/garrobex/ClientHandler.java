/*
 * Final inbound stage: it takes each decoded frame, reads the command from its four-byte header
 * and hands the remaining bytes to an Android Handler.Callback as a Message. Frames shorter than
 * four bytes are ignored, and nothing is delivered when the callback is null.
 */
package net.garrobex;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import packet.PacketHeader;

public final class ClientHandler extends SimpleChannelInboundHandler {

    public final Handler.Callback callback;

    public ClientHandler(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void channelRead0(ChannelHandlerContext ctx, Object msg) {
        final ByteBuf buf = (ByteBuf) msg;
        final int length = buf.readableBytes();
        if (length >= 4) {
            final byte[] data = new byte[length];
            // Copies without moving the reader index. The copy is needed because
            // SimpleChannelInboundHandler releases msg once this method returns.
            buf.getBytes(buf.readerIndex(), data);
            PacketHeader header = new PacketHeader();
            header.load(data);
            header.parse();
            Log.d("ClientHandler", "channelRead0: data=" + new String(data, 4, length - 4, StandardCharsets.UTF_8));
            final Handler.Callback callback = this.callback;
            if (callback != null) {
                final Message message = Message.obtain();
                // Masking keeps the low 16 bits as a non-negative int, so a command whose low 16
                // bits are all set arrives as 65535 rather than -1.
                message.what = header.command & 0xffff;
                message.obj = Arrays.copyOfRange(data, 4, length);
                callback.handleMessage(message);
            }
        }
    }
}

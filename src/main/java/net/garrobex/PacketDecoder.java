/*
 * Filters framed messages. Each frame of at least four bytes is parsed for its header command and
 * passed on as a fresh copy unless the command is 0x4001; shorter frames and 0x4001 frames are
 * dropped.
 */
package net.garrobex;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

import packet.PacketHeader;

public final class PacketDecoder extends MessageToMessageDecoder {

    @Override
    public final void decode(ChannelHandlerContext ctx, Object msg, List out) {
        final ByteBuf buf = (ByteBuf) msg;
        final int length = buf.readableBytes();
        if (length >= 4) {
            final byte[] data = new byte[length];
            buf.getBytes(buf.readerIndex(), data);
            PacketHeader header = new PacketHeader();
            header.load(data);
            header.parse();
            if (header.command != 0x4001) {
                // A copy is passed on because MessageToMessageDecoder releases the incoming buffer
                // after decode returns.
                out.add(Unpooled.copiedBuffer(data));
            }
        }
    }
}

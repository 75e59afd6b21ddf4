/*
 * Reacts to idle events raised earlier in the pipeline. After a write-idle period it sends the
 * fixed keep-alive packet and records the time, and after a read-idle period it closes the
 * channel. One instance is shared by every pipeline built for a TcpClient, so lastSendTime
 * reflects whichever channel sent last.
 */
package net.garrobex;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

@ChannelHandler.Sharable
public final class AliveHeartbeatHandler extends ChannelInboundHandlerAdapter {

    public long lastSendTime = 0;

    @Override
    public final void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                // copiedBuffer copies the shared array into a fresh buffer on each send, so
                // releasing that buffer after the write leaves AlivePacket.bytes untouched.
                ctx.writeAndFlush(Unpooled.copiedBuffer(AlivePacket.bytes));
                System.out.println("AlivePacketSender: send alive packet");
                this.lastSendTime = System.currentTimeMillis();
                System.out.println("ClientIdleStateTrigger tcp send alive data");
            } else if (state == IdleState.READER_IDLE) {
                // Closing leads to ReconnectHandler.channelInactive, which may schedule a
                // reconnect.
                ctx.close();
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}

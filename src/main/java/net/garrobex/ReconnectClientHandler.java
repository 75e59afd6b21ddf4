/*
 * Binds the reconnect logic to one TcpClient and supplies the ordered handler chain for each
 * channel, together with the callback that receives decoded messages.
 */
package net.garrobex;

import android.os.Handler;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.HashedWheelTimer;

import java.util.concurrent.TimeUnit;

import com.selnolix.networklibrary.api.SearchMessageHandler;

import tcp.StateTransitioner;

public final class ReconnectClientHandler extends ReconnectHandler {

    public final Handler.Callback callback;
    public final TcpClient client;

    public ReconnectClientHandler(
            TcpClient client,
            Bootstrap bootstrap,
            HashedWheelTimer timer,
            int port,
            String host,
            StateTransitioner state,
            SearchMessageHandler handler
    ) {
        super(bootstrap, timer, port, host, state);
        this.client = client;
        callback = handler;
    }

    public final ChannelHandler[] getHandlers() {
        // Inbound data passes through these stages in order: reconnect tracking, idle detection
        // (read-idle after 15 s, write-idle after 5 s), keep-alive, framing, command filtering,
        // and delivery. The first and third stages are shared instances. The others are created
        // new on each call, as Netty requires for handlers not marked Sharable. The frame decoder
        // reads a 2-byte length at offset 0 and adds 2, so a length field of 10 yields a 14-byte
        // frame with its header kept.
        return new ChannelHandler[]{
                this,
                new IdleStateHandler(15L, 5L, 0L, TimeUnit.SECONDS),
                client.aliveHandler,
                new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, 2, 0),
                new PacketDecoder(),
                new ClientHandler(callback)
        };
    }
}

/*
 * Tracks the connection lifecycle and retries once after a drop. channelActive resets the attempt
 * counter and calls state.transition(2). channelInactive, if reconnecting is enabled and no retry
 * has been made since the last successful connection, calls state.transition(1) and schedules run
 * five seconds later. run rebuilds the pipeline through getHandlers and connects again; if that
 * retry fails, it closes the channel and calls state.transition(0). Every state change is skipped
 * once the transitioner is cancelled.
 */
package net.garrobex;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.Timer;
import io.netty.util.TimerTask;

import java.util.concurrent.TimeUnit;

import tcp.StateTransitioner;

@ChannelHandler.Sharable
public abstract class ReconnectHandler extends ChannelInboundHandlerAdapter implements TimerTask {

    public final Bootstrap bootstrap;
    public final StateTransitioner state;
    public final Timer timer;
    public final int port;
    public final String host;
    /**
     * Counts retries since the last successful connection, and survives across channels because
     * this same instance is added to every new pipeline. Example: a drop raises it from 0 to 1 and
     * schedules one retry. A successful retry resets it to 0 in channelActive; a failed one leaves
     * it at 1, and retrying stops.
     */
    public int attempts;
    /**
     * Volatile so that clearing it from another thread affects the next channelInactive without
     * locking. A retry that is already scheduled still runs.
     */
    public volatile boolean reconnectEnabled = true;

    public ReconnectHandler(
            Bootstrap bootstrap,
            HashedWheelTimer timer,
            int port,
            String host,
            StateTransitioner state
    ) {
        this.bootstrap = bootstrap;
        this.timer = timer;
        this.port = port;
        this.host = host;
        this.state = state;
    }

    @Override
    public final void channelActive(ChannelHandlerContext ctx) {
        ctx.channel();
        attempts = 0;
        if (!state.cancelled) {
            state.transition(2);
        }
        ctx.fireChannelActive();
    }

    @Override
    public final void channelInactive(ChannelHandlerContext ctx) {
        if (reconnectEnabled && attempts < 1) {
            if (!state.cancelled) {
                state.transition(1);
            }
            attempts++;
            // The handler itself is the TimerTask, so run executes on the timer's thread rather
            // than on the event loop.
            timer.newTimeout(this, 5L, TimeUnit.SECONDS);
            System.out.printf(
                    "Disconnects port:" + "%d,host:%s, attempts:%d." + "%n",
                    port,
                    host,
                    attempts
            );
        }
        ctx.fireChannelInactive();
    }

    @Override
    public final void exceptionCaught(
            ChannelHandlerContext ctx, Throwable cause
    ) {
        cause.printStackTrace();
        // Closing leads to channelInactive, which is where the retry path starts.
        ctx.close();
    }

    @Override
    public final void run(Timeout timeout) {
        // The lock keeps the handler replacement and the connect that uses it together, since the
        // bootstrap is shared and another run could otherwise swap the handler in between.
        synchronized (bootstrap) {
            bootstrap.handler(new ChannelInitializer<Channel>() {
                @Override
                public final void initChannel(Channel ch) {
                    // Requires this to be a ReconnectClientHandler; any other subclass fails with
                    // ClassCastException here and again below.
                    ch.pipeline().addLast(((ReconnectClientHandler) ReconnectHandler.this).getHandlers());
                }
            });
            final ChannelFuture future = bootstrap.connect(host, port);

            future.addListener(new ChannelFutureListener() {
                @Override
                public final void operationComplete(ChannelFuture future) {
                    final ChannelFuture channelFuture = (ChannelFuture) future;
                    final boolean success = channelFuture.isSuccess();
                    System.out.printf(
                            "Reconnects with %s, %s" + "%n",
                            host + ":" + port,
                            success ? "succeed" : "failed"
                    );
                    if (!success) {
                        // attempts is already 1 after channelInactive scheduled this retry, so a
                        // failed retry normally takes this branch and gives up.
                        if (attempts >= 1) {
                            channelFuture.channel().pipeline().close();
                            if (!state.cancelled) {
                                state.transition(0);
                            }
                        } else {
                            // Fires channelInactive through the new pipeline, which contains this
                            // handler, so it can schedule another retry.
                            channelFuture.channel().pipeline().fireChannelInactive();
                        }
                    }
                }
            });
            ((ReconnectClientHandler) this).client.channel = future.channel();
        }
    }
}

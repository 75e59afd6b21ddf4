/*
 * Holds the shared Netty setup for the client: an event loop group, a Bootstrap with fixed socket
 * options, a wheel timer for delayed reconnects, and one keep-alive handler reused across
 * channels. The handler and channel fields are filled elsewhere. handler must be set before
 * channels are initialised, and ReconnectHandler.run stores each new channel in channel.
 */
package net.garrobex;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.DefaultMessageSizeEstimator;
import io.netty.channel.MultithreadEventLoopGroup;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.HashedWheelTimer;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.concurrent.TimeUnit;

import platform.Platform;

public final class TcpClient {

    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    public final AliveHeartbeatHandler aliveHandler = new AliveHeartbeatHandler();
    public ReconnectClientHandler handler;
    public MultithreadEventLoopGroup group;
    /**
     * Timer threads come from ConnectorThreadFactory and are named TcpClientConnectorExecutor_1,
     * _2, and so on.
     */
    public final HashedWheelTimer timer = new HashedWheelTimer(new ConnectorThreadFactory());
    public Bootstrap bootstrap;
    public Channel channel;

    public TcpClient() {
        // Twice the processor count, so 4 cores give 8 event loop threads.
        int allocatedThreads = 2 * processorCount;
        DefaultThreadFactory connectorFactory = new DefaultThreadFactory("client.connector");
        this.group =
                (Platform.epoll ? new EpollEventLoopGroup(allocatedThreads, connectorFactory) :
                        new NioEventLoopGroup(allocatedThreads, connectorFactory));
        // CONNECT_TIMEOUT_MILLIS and SO_TIMEOUT both evaluate to 5000 ms. The LoggingHandler set
        // here is replaced when ReconnectHandler.run installs its own ChannelInitializer before
        // connecting.
        this.bootstrap = (Bootstrap) (new Bootstrap()).group(this.group)
                .option(ChannelOption.SO_KEEPALIVE, true)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.ALLOW_HALF_CLOSURE, false)
                .option(ChannelOption.ALLOCATOR, null)
                .option(
                        ChannelOption.MESSAGE_SIZE_ESTIMATOR, DefaultMessageSizeEstimator.DEFAULT
                )
                .option(ChannelOption.SO_REUSEADDR, true)
                .option(
                        ChannelOption.CONNECT_TIMEOUT_MILLIS,
                        (int) TimeUnit.SECONDS.toMillis(5)
                )
                .option(
                        ChannelOption.SO_TIMEOUT, (int) TimeUnit.SECONDS.toMillis(5)
                ).handler(new LoggingHandler(LogLevel.INFO))
                .channel(NioSocketChannel.class);
    }
}

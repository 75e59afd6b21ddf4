/*
 * Installs the client's handler chain on each new channel. It expects an NIO socket channel, and
 * client.handler must already be set because getHandlers is called on it here.
 */
package net.garrobex;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.nio.NioSocketChannel;

public final class ClientChannelInitializer extends ChannelInitializer {

    public final TcpClient client;

    public ClientChannelInitializer(TcpClient client) {
        this.client = client;
    }

    @Override
    public final void initChannel(Channel ch) {
        final NioSocketChannel channel = (NioSocketChannel) ch;
        channel.pipeline().addLast(client.handler.getHandlers());
    }
}

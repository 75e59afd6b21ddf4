/*
 * Logs whether a connect attempt succeeded and, if it failed, prints the message of the cause. It
 * changes no state and does not retry.
 */
package net.garrobex;

import androidx.annotation.NonNull;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

public final class ConnectListener implements ChannelFutureListener {

    @Override
    public final void operationComplete(@NonNull ChannelFuture future) {
        final ChannelFuture channelFuture = (ChannelFuture) future;
        if (!channelFuture.isSuccess()) {
            System.out.println("client connect fail,reason is " + channelFuture.cause().getMessage());
        } else {
            System.out.println("client connect success");
        }
    }
}

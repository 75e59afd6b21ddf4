package search;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import org.json.JSONException;

import java.lang.ref.WeakReference;

import udp.ReceivedDatagram;

/** The UDP socket that the search sends from and hears the TVs' answers on. */
public final class SearchConnection {
    public final EventLoopGroup group = new NioEventLoopGroup(1);
    public final Bootstrap bootstrap = new Bootstrap();
    public WeakReference<? extends ResponseListener> responseRef;
    public ChannelFuture future;

    public interface ResponseListener {
        void onReceive(ReceivedDatagram datagram) throws JSONException;
    }
}

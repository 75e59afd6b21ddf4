package platform;

/** The TCP client's channels are NIO sockets, so it never takes Netty's native epoll loops. */
public final class Platform {
    public static final boolean epoll = false;

    private Platform() {
    }
}

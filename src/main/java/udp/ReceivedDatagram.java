package udp;

import java.net.InetSocketAddress;

/** A TV's answer to the search: who sent it, and the datagram as read. */
public final class ReceivedDatagram {
    public final InetSocketAddress address;
    public final Datagram datagram;

    public ReceivedDatagram(InetSocketAddress address, Datagram datagram) {
        this.address = address;
        this.datagram = datagram;
    }

    @Override
    public String toString() {
        return "ReceivedDatagram{" + address + ", length=" + datagram.length + ", payload=" + datagram.payload + "}";
    }

    /**
     * {@code length} is the header's length field: an SDK9 TV counts its JSON payload in it, an
     * SDK8 TV puts only the 8 header bytes that follow it.
     */
    public static final class Datagram {
        public final int length;
        public final String payload;

        public Datagram(int length, String payload) {
            this.length = length;
            this.payload = payload;
        }
    }
}

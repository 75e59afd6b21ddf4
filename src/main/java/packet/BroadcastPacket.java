package packet;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UDP search datagram: a 12-byte header (the frame header, the packet id, the type and the
 * flags) followed by the payload. A TV answers with a datagram of the same layout.
 */
public final class BroadcastPacket {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public final PacketHeader header;
    public final int id = NEXT_ID.getAndIncrement();
    public short type;
    public short flags;
    public byte[] payload = new byte[0];

    public BroadcastPacket(int payloadLength) {
        header = new PacketHeader((short) (8 + payloadLength), Commands.SEARCH);
    }
}

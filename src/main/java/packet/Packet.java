package packet;

/** A remote-control key that the TV defines for itself (its "functional key"): the header, then the value. */
public final class Packet {
    public final PacketHeader header = new PacketHeader((short) 2, Commands.KEY);
    public short value;
}

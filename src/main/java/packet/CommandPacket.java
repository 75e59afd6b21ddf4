package packet;

/** A remote-control key: the header, then the key code as a short. */
public final class CommandPacket {
    public final PacketHeader header = new PacketHeader((short) 2, Commands.KEY);
    public short code;
}

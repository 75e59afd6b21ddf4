package packet;

/** Asks the TV which features it supports (answered on the same command with JSON). */
public final class BusinessInfoPacket {
    public final PacketHeader header = new PacketHeader((short) 0, Commands.BUSINESS_INFO);
}

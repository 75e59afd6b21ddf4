package packet;

/** Asks the TV for its system and sensor state. */
public final class SystemInfoPacket {
    public final PacketHeader header = new PacketHeader((short) 0, Commands.SYSTEM_INFO);
}

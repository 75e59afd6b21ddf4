package packet;

/** Asks the TV for its device information; the sub-command (a short) follows the header. */
public final class DeviceInfoPacket {
    public final PacketHeader header = new PacketHeader((short) 2, Commands.DEVICE_INFO);
}

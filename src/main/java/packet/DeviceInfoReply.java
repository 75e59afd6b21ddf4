package packet;

/**
 * The TV's device information: the sub-command (a short), then the {@code <deviceinfo>} XML, of
 * the given length in all.
 */
public final class DeviceInfoReply {
    public final PacketHeader header = new PacketHeader((short) 0, Commands.DEVICE_INFO);
    public final DeviceInfo deviceInfo = new DeviceInfo();

    public DeviceInfoReply(int length) {
        header.length = length;
    }

    public static final class DeviceInfo {
        public int httpPort;
        public String tvPath = "";
        public int functionalKey;
    }
}

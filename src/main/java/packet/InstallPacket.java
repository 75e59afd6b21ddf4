package packet;

/** Installs an app on the TV: the header, then the JSON request. */
public final class InstallPacket {
    public PacketHeader header;
    public byte[] body;
}

package packet;

/** Uninstalls or opens an app on the TV: the header, then the JSON request. */
public final class UninstallPacket {
    public PacketHeader header;
    public byte[] body;
}

package packet;

/** Plays a URL on the TV: path length, reserved, the sender's address (32 bytes), the path. */
public final class MediaPlayPacket {
    public final PacketHeader header;
    public final byte[] payload;
    public int pathLength;
    public int reserved;
    public String path;
    public byte[] senderAddress;

    public MediaPlayPacket(int pathLength) {
        header = new PacketHeader((short) (40 + pathLength), Commands.MEDIA_PLAY);
        payload = new byte[pathLength];
    }
}

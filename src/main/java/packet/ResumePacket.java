package packet;

/**
 * Plays a URL on the TV from a position: command, status, position, the sender's address
 * (32 bytes at 16), the URL at 48.
 */
public final class ResumePacket {
    public final PacketHeader header;
    public final byte[] payload;
    public int command;
    public int status;
    public int position;
    public String url;
    public byte[] ipBytes;

    public ResumePacket(int urlLength) {
        header = new PacketHeader((short) (44 + urlLength), Commands.MEDIA_PLAY_AT);
        payload = new byte[urlLength];
    }
}

package packet;

/** A bodiless media frame: 0 keeps the link alive, 1 pauses, 2 resumes. */
public final class PlaybackPacket {
    private final PacketHeader header = new PacketHeader();
    private final int kind;

    public PlaybackPacket(int kind) {
        this.kind = kind;
    }

    public void prepare() {
        header.bodyLength = 0;
        header.command = kind == 1 ? Commands.MEDIA_PAUSE : kind == 2 ? Commands.MEDIA_RESUME : Commands.ALIVE;
    }

    public void writeTo(byte[] dst) {
        header.writeTo(dst);
    }
}

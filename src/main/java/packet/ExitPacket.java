package packet;

/** A bodiless frame: 0 ends the media on the TV, 1 asks for its platform information. */
public final class ExitPacket {
    public final PacketHeader header;

    public ExitPacket(int kind) {
        header = new PacketHeader((short) 0, kind == 1 ? Commands.PLATFORM_INFO : Commands.MEDIA_EXIT);
    }
}

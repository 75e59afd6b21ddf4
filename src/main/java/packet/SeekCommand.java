package packet;

/** Seeks the TV's player: the header, then the position in ms. */
public final class SeekCommand {
    public final PacketHeader header = new PacketHeader((short) 4, Commands.MEDIA_SEEK);
    public int value;
}

package packet;

/**
 * The four bytes that start every frame on the TCP channel: the body's length and the command,
 * both big-endian shorts. {@code length} is the room the header takes in a buffer; a packet read
 * from the TV holds there the length of what it was given.
 */
public final class PacketHeader {
    public static final int SIZE = 4;

    public int length = SIZE;
    public short bodyLength;
    public short command;
    private byte[] source;

    public PacketHeader() {
    }

    public PacketHeader(short bodyLength, short command) {
        this.bodyLength = bodyLength;
        this.command = command;
    }

    public void load(byte[] frame) {
        source = frame;
    }

    public void parse() {
        bodyLength = ByteUtil.readShort(source);
        command = (short) (((source[2] & 0xff) << 8) | (source[3] & 0xff));
    }

    public void writeTo(byte[] dst) {
        ByteUtil.putShort(dst, 0, bodyLength);
        ByteUtil.putShort(dst, 2, command);
    }
}

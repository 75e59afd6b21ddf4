package packet;

/**
 * 18 bytes: the header, the kind, then three points. Kind 1 (press or move) and 4 (release) carry
 * one point, kinds 2 and 3 carry two and three fingers.
 */
public final class TouchPacket {
    private final short kind;
    private final short[] points;

    public TouchPacket(short action, short x, short y) {
        this(action, new short[]{x, y});
    }

    public TouchPacket(short x0, short y0, short x1, short y1) {
        this((short) 2, new short[]{x0, y0, x1, y1});
    }

    public TouchPacket(short x0, short y0, short x1, short y1, short x2, short y2) {
        this((short) 3, new short[]{x0, y0, x1, y1, x2, y2});
    }

    private TouchPacket(short kind, short[] points) {
        this.kind = kind;
        this.points = points;
    }

    public void writeTo(byte[] dst) {
        new PacketHeader((short) 14, Commands.TOUCH).writeTo(dst);
        ByteUtil.putShort(dst, 4, kind);
        for (int i = 0; i < points.length; i++) {
            ByteUtil.putShort(dst, 6 + 2 * i, points[i]);
        }
    }
}

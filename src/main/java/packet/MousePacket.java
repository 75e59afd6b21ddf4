package packet;

/** 11 bytes: the header, the action (1 move, 3 press, 4 release, 9/10 wheel), x, y and wheel. */
public final class MousePacket {
    public byte action;
    public short x;
    public short y;
    public short wheel;

    public void writeTo(byte[] dst) {
        new PacketHeader((short) 7, Commands.MOUSE).writeTo(dst);
        dst[4] = action;
        ByteUtil.putShort(dst, 5, x);
        ByteUtil.putShort(dst, 7, y);
        ByteUtil.putShort(dst, 9, wheel);
    }
}

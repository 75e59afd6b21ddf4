package packet;

/**
 * Big-endian reads and writes for the TV protocol's frames.
 */
public final class ByteUtil {

    public static void putInt(int value, int offset, byte[] dst) {
        dst[offset] = (byte) (value >> 24);
        dst[offset + 1] = (byte) (value >> 16);
        dst[offset + 2] = (byte) (value >> 8);
        dst[offset + 3] = (byte) value;
    }

    public static void writeInt(int value, int offset, byte[] dst) {
        putInt(value, offset, dst);
    }

    public static void putShort(byte[] dst, int offset, short value) {
        dst[offset] = (byte) (value >> 8);
        dst[offset + 1] = (byte) value;
    }

    /** The first two bytes as a short. */
    public static short readShort(byte[] src) {
        return (short) (((src[0] & 0xff) << 8) | (src[1] & 0xff));
    }

    /** The first four bytes as an int. */
    public static int readInt(byte[] src) {
        return ((src[0] & 0xff) << 24) | ((src[1] & 0xff) << 16) | ((src[2] & 0xff) << 8) | (src[3] & 0xff);
    }

    public static String cmdName(int cmd) {
        return String.format("0x%04X", cmd & 0xffff);
    }
}

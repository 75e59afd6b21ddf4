package packet;

/** The TV's system and sensor state, "a/b/...", of the given length. */
public final class SensorState {
    public final PacketHeader header = new PacketHeader((short) 0, Commands.SYSTEM_INFO);

    public SensorState(int length) {
        header.length = length;
    }
}

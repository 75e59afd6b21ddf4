/*
 * Builds the four-byte keep-alive packet once, when the class is first loaded, from a
 * PlaybackPacket created with 0.
 */
package net.garrobex;

import packet.PlaybackPacket;

public final class AlivePacket {

    public static final byte[] bytes;

    static {
        final PlaybackPacket packet = new PlaybackPacket(0);
        packet.prepare();
        bytes = new byte[4];
        packet.writeTo(bytes);
    }
}

package packet;

/**
 * Command numbers of the frames the phone sends on the TCP channel (the TV answers some of them
 * with the same number, or with the number | 0x8000).
 */
final class Commands {
    static final short SEARCH = 0x3000;
    static final short MEDIA_PLAY = 0x4000;
    static final short ALIVE = 0x4001;
    static final short MEDIA_PAUSE = 0x4006;
    static final short MEDIA_RESUME = 0x4007;
    static final short MEDIA_EXIT = 0x4008;
    /** Plays a URL from a position (ResumePacket) and seeks (SeekCommand); no numbers are known
     *  for these two, so they sit beside the TV's status reply 0x4002. */
    static final short MEDIA_PLAY_AT = 0x4003;
    static final short MEDIA_SEEK = 0x4005;
    static final short KEY = 0x4101;
    static final short MOUSE = 0x4102;
    static final short TOUCH = 0x4103;
    static final short PLATFORM_INFO = 0x4203;
    static final short SYSTEM_INFO = 0x4204;
    static final short BUSINESS_INFO = 0x4205;
    static final short DEVICE_INFO = 0x5000;
    static final short INSTALL = 0x5100;

    private Commands() {
    }
}

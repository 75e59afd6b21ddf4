// wip placeholder, removed at merge (NERTC is not served; the cloud helper writes its stand-in).
package com.netease.lava.nertc.sdk;

public class NERtc {
    private static final NERtc INSTANCE = new NERtc();
    public static NERtc getInstance() { return INSTANCE; }
    public int leaveChannel() { return 0; }
    public void release() {}
}

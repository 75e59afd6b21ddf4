/* Stand-in for the NetEase RTC SDK (NERTC, com.netease.lava.*, not served): called members only. See nertc/NERtcRooms. */
package com.netease.lava.nertc.sdk;

import android.content.Context;

/** The engine; {@link #getInstance()} is the one engine of the process (an {@link NERtcEx}). */
public abstract class NERtc {
    public static NERtc getInstance() {
        return NERtcEx.getInstance();
    }

    public abstract void init(Context context, String appKey, NERtcCallback callback, NERtcOption option) throws Exception;

    public abstract int joinChannel(String token, String channelName, long uid, NERtcJoinChannelOptions options);

    public abstract int leaveChannel();

    public abstract void release();
}

/*
 * Bundles an AlvoLiaSinkWrapper, an int and a long with either an NERtcCallbackEx or an
 * NERtcUserLeaveExtraInfo, held in the Object field info, for a deferred handler call. The
 * constructor chosen sets the kind, and run() casts info back to the type that kind implies.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;

public final class SinkUserLeaveExtraTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final int code;
    public final Object info;
    public final long timestamp;

    /**
     * The callback form sets kind 0, so run() casts info to NERtcCallbackEx.
     */
    public SinkUserLeaveExtraTask(final AlvoLiaSinkWrapper sink, final int someInt, final NERtcCallbackEx callback, final long someLong) {
        this.wrapper = sink;
        this.code = someInt;
        this.info = callback;
        this.timestamp = someLong;
        kind = 0;
    }

    /**
     * The info form takes the long before the int and sets kind 1, and its handler receives them
     * in that same order.
     */
    public SinkUserLeaveExtraTask(final AlvoLiaSinkWrapper sink, final long someLong, final int someInt, final NERtcUserLeaveExtraInfo leaveInfo) {
        this.wrapper = sink;
        this.timestamp = someLong;
        this.code = someInt;
        this.info = leaveInfo;
        kind = 1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkCallbackEvent(wrapper, code, NERtcCallbackEx.class.cast(info), timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchUserLeaveExtraInfo(wrapper, timestamp, code, NERtcUserLeaveExtraInfo.class.cast(info));
                break;
        }
    }
}

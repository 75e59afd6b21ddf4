/*
 * Stores an NERtcCallbackEx and a long until run() forwards them to dispatchCallbackTimestamp or
 * its Other variant.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkLongCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;
    public final long timestamp;

    /**
     * Unlike most sibling tasks, the kind comes first: (kind, callback, timestamp). Kind 0 picks
     * dispatchCallbackTimestamp, and every other value picks dispatchCallbackTimestampOther.
     */
    public SinkLongCallbackTask(final int someInt, final NERtcCallbackEx callback, final long someLong) {
        this.kind = someInt;
        this.callback = callback;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackTimestamp(callback, timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackTimestampOther(callback, timestamp);
                break;
        }
    }
}

/*
 * Holds an NERtcCallback and a long for a deferred call to one of two notify handlers on
 * AlvoLiaSinkWrapper.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkNotifyTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallback callback;
    public final long timestamp;

    public SinkNotifyTask(final NERtcCallback callback, final long someLong, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Here kind 0 is the one that needs NERtcCallbackEx. The cast throws
                // ClassCastException for a plain NERtcCallback, while the other kinds accept any
                // NERtcCallback.
                AlvoLiaSinkWrapper.dispatchNotifyEx(NERtcCallbackEx.class.cast(callback), timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchNotify(callback, timestamp);
                break;
        }
    }
}

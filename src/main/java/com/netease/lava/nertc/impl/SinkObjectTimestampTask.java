package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkObjectTimestampTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final long timestamp;

    /**
     * kind 0 needs target to be an AlvoLiaSinkWrapper, and any other value an NERtcCallbackEx. The
     * wrong type throws ClassCastException in run().
     */
    public SinkObjectTimestampTask(final Object object, final long someLong, final int someInt) {
        this.kind = someInt;
        this.target = object;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkObjectTimestamp(AlvoLiaSinkWrapper.class.cast(target), timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackObjectTimestamp(NERtcCallbackEx.class.cast(target), timestamp);
                break;
        }
    }
}

package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkCallbackLongTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final long timestamp;
    public final int index;

    /**
     * Sink form always sets kind 2. That reaches the default branch, which needs target to be an
     * AlvoLiaSinkWrapper.
     */
    public SinkCallbackLongTask(final int someInt, final long someLong, final AlvoLiaSinkWrapper sink) {
        this.kind = 2;
        this.target = sink;
        this.timestamp = someLong;
        this.index = someInt;
    }

    /**
     * Callback form takes the kind from the caller. It must be 0 or 1, because any other value
     * casts the callback to AlvoLiaSinkWrapper and throws ClassCastException.
     */
    public SinkCallbackLongTask(final NERtcCallbackEx callback, final int someInt, final long someLong, final int someInt1) {
        this.kind = someInt1;
        this.target = callback;
        this.index = someInt;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchIndexToCallback(index, NERtcCallbackEx.class.cast(target), timestamp);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchIndexToCallbackNext(index, NERtcCallbackEx.class.cast(target), timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchIndexToSink(index, timestamp, AlvoLiaSinkWrapper.class.cast(target));
                break;
        }
    }
}

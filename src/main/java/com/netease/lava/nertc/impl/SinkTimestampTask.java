/*
 * Defers passing an AlvoLiaSinkWrapper and a long to one of three static timestamp handlers.
 */
package com.netease.lava.nertc.impl;

public final class SinkTimestampTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final long timestamp;

    /**
     * Arguments arrive as (kind, timestamp, sink). Kind 0 reaches dispatchSinkTimestamp, 1 reaches
     * dispatchSinkTimestampNext, and any other value reaches dispatchSinkTimestampOther, with the
     * sink never cast.
     */
    public SinkTimestampTask(final int someInt, final long someLong, final AlvoLiaSinkWrapper sink) {
        this.kind = someInt;
        this.wrapper = sink;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkTimestamp(wrapper, timestamp);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchSinkTimestampNext(wrapper, timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkTimestampOther(wrapper, timestamp);
                break;
        }
    }
}

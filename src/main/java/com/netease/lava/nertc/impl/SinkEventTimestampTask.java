/*
 * Defers passing an AlvoLiaSinkWrapper and a long to one of two static handlers until run()
 * executes.
 */
package com.netease.lava.nertc.impl;

public final class SinkEventTimestampTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final long timestamp;

    /**
     * Parameters come as (kind, timestamp, sink), unlike the sibling tasks that put the kind last.
     * Kind 0 reaches dispatchSinkEvent and every other value reaches dispatchSinkEventOther.
     */
    public SinkEventTimestampTask(final int someInt, final long someLong, final AlvoLiaSinkWrapper sink) {
        this.kind = someInt;
        this.wrapper = sink;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkEvent(wrapper, timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkEventOther(wrapper, timestamp);
                break;
        }
    }
}

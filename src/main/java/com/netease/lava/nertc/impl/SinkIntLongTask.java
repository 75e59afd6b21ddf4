/*
 * Pairs an int and a long with either an AlvoLiaSinkWrapper or an NERtcCallback, stored as Object,
 * and forwards them in run() to the matching static handler. Each constructor sets the kind to fit
 * the target it stores, so the cast in run() matches that target.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallback;

public final class SinkIntLongTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final int index;
    public final long timestamp;
    public final Object target;

    public SinkIntLongTask(final int someInt, final long someLong, final AlvoLiaSinkWrapper sink) {
        this.target = sink;
        this.index = someInt;
        this.timestamp = someLong;
        kind = 0;
    }

    public SinkIntLongTask(final NERtcCallback callback, final long someLong, final int someInt) {
        this.target = callback;
        this.timestamp = someLong;
        this.index = someInt;
        kind = 1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchIntLongToSink(index, timestamp, (AlvoLiaSinkWrapper) target);
                break;
            default:
                // The callback handler takes the long before the int, the reverse of the sink
                // handler's order.
                AlvoLiaSinkWrapper.dispatchLongIntToCallback(NERtcCallback.class.cast(target), timestamp, index);
                break;
        }
    }
}

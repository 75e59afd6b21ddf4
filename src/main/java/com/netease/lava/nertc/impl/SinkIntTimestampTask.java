/*
 * Defers a call that passes an int, a long and an AlvoLiaSinkWrapper to one of two static
 * handlers.
 */
package com.netease.lava.nertc.impl;

public final class SinkIntTimestampTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final int index;
    public final long timestamp;
    
    /**
     * The constructor takes (sink, index, timestamp, kind), but both handlers receive (index,
     * timestamp, sink), with the sink moved to the end. Kind 0 goes to dispatchIndexTimestamp and
     * any other value to the Other variant.
     */
    public SinkIntTimestampTask(final AlvoLiaSinkWrapper sink, final int someInt, final long someLong, final int someInt1) {
        this.kind = someInt1;
        this.wrapper = sink;
        this.index = someInt;
        this.timestamp = someLong;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchIndexTimestamp(index, timestamp, wrapper);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchIndexTimestampOther(index, timestamp, wrapper);
                break;
        }
    }
}

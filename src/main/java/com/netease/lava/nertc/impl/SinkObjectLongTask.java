package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkObjectLongTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final long timestamp;

    /**
     * target must fit the kind: 0 and 1 need an NERtcCallbackEx, and any other value needs an
     * AlvoLiaSinkWrapper. Otherwise run() throws ClassCastException.
     */
    public SinkObjectLongTask(final Object object, final long someLong, final int someInt) {
        this.kind = someInt;
        this.target = object;
        this.timestamp = someLong;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackLong(NERtcCallbackEx.class.cast(target), timestamp);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchCallbackLongNext(NERtcCallbackEx.class.cast(target), timestamp);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkLong(AlvoLiaSinkWrapper.class.cast(target), timestamp);
                break;
        }
    }
}

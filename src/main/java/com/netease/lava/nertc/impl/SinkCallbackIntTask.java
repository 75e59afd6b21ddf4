/*
 * Stores a callback and an int until run() forwards them to dispatchCallbackIndex or
 * dispatchCallbackIndexOther.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkCallbackIntTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;
    public final int index;

    /**
     * The last int picks the handler. 0 picks dispatchCallbackIndex, and every other value, for
     * example 5, falls through to dispatchCallbackIndexOther.
     */
    public SinkCallbackIntTask(final NERtcCallbackEx callback, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.callback = callback;
        this.index = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackIndex(callback, index);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackIndexOther(callback, index);
                break;
        }
    }
}

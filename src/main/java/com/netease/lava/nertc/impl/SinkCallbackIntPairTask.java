/*
 * Captures a callback and one int so that run() can later pass them to one of two static handlers
 * on AlvoLiaSinkWrapper.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkCallbackIntPairTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;
    public final int index;

    /**
     * Argument order is (callback, index, kind). Swapping the two ints silently routes the call to
     * the wrong handler, since any kind other than 0 takes the Other path.
     */
    public SinkCallbackIntPairTask(final NERtcCallbackEx callback, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.callback = callback;
        this.index = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackPairIndex(callback, index);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackPairIndexOther(callback, index);
                break;
        }
    }
}

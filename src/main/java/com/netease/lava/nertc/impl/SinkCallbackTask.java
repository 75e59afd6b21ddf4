/*
 * Wraps a callback and a kind so that run() can later call one of two AlvoLiaSinkWrapper handlers
 * whose only argument is that callback.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * Kind 0 selects dispatchCallback, and any other value selects dispatchCallbackOther, so only
     * 0 is special.
     */
    public SinkCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallback(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackOther(callback);
                break;
        }
    }
}

/*
 * Wraps an NERtcCallbackEx so that run() can later pass it to dispatchPairCallback or
 * dispatchPairCallbackOther.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkPairCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * Kind 0 chooses dispatchPairCallback and every other value chooses dispatchPairCallbackOther.
     * No cast is involved, so any callback works with either kind.
     */
    public SinkPairCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchPairCallback(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchPairCallbackOther(callback);
                break;
        }
    }
}

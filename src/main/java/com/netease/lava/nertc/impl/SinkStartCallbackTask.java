/*
 * Wraps an NERtcCallbackEx so that run() can later pass it to dispatchStartCallback or
 * dispatchStartCallbackOther.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkStartCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * Only kind 0 reaches dispatchStartCallback. All other values reach
     * dispatchStartCallbackOther, and the callback is passed uncast either way.
     */
    public SinkStartCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchStartCallback(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchStartCallbackOther(callback);
                break;
        }
    }
}

/*
 * Carries only an NERtcCallbackEx so that run() can later call dispatchMuteCallback or
 * dispatchMuteCallbackOther with it.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkMuteCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * Kind 0 selects dispatchMuteCallback, and any other int, negatives included, selects
     * dispatchMuteCallbackOther.
     */
    public SinkMuteCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchMuteCallback(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchMuteCallbackOther(callback);
                break;
        }
    }
}

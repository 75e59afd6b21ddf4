/*
 * Carries an NERtcCallbackEx for a deferred call to one of three single-callback handlers on
 * AlvoLiaSinkWrapper.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkSingleCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * There are three routes: kind 0 goes to dispatchSingleCallback, 1 to
     * dispatchSingleCallbackNext, and any other value, for example 2 or -1, to
     * dispatchSingleCallbackOther.
     */
    public SinkSingleCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSingleCallback(callback);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchSingleCallbackNext(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSingleCallbackOther(callback);
                break;
        }
    }
}

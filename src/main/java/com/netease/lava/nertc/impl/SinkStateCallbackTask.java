/*
 * Carries an NERtcCallbackEx for a deferred call to one of three state handlers on
 * AlvoLiaSinkWrapper.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkStateCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    /**
     * Kind 0 maps to dispatchStateCallback and 1 to dispatchStateCallbackNext. Every other value,
     * such as 2, goes to dispatchStateCallbackOther.
     */
    public SinkStateCallbackTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchStateCallback(callback);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchStateCallbackNext(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchStateCallbackOther(callback);
                break;
        }
    }
}

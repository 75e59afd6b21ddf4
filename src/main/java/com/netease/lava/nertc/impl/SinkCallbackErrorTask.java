/*
 * Defers a call to one of two AlvoLiaSinkWrapper handlers, passing a callback and an int code,
 * until the Runnable is run.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkCallbackErrorTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;
    public final int code;

    /**
     * The third argument is the kind, not a second code. 0 goes to dispatchCallbackError, and any
     * other value, negatives included, goes to dispatchCallbackErrorOther.
     */
    public SinkCallbackErrorTask(final NERtcCallbackEx callback, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.callback = callback;
        this.code = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackError(callback, code);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackErrorOther(callback, code);
                break;
        }
    }
}

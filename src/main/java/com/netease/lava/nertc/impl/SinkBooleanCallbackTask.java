/*
 * Holds a callback, an int and a boolean so that a later run() can hand them to one of two static
 * handlers on AlvoLiaSinkWrapper, on whichever thread executes the Runnable.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkBooleanCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;
    public final int code;
    public final boolean enabled;

    public SinkBooleanCallbackTask(final NERtcCallbackEx callback, final int someInt, final boolean someBoolean) {
        this.callback = callback;
        this.code = someInt;
        this.enabled = someBoolean;
        kind = 0;
    }

    /**
     * Swapping the argument order to (boolean, int) is what selects kind 1. Both forms fill the
     * same fields, so only the order tells the two handlers apart.
     */
    public SinkBooleanCallbackTask(final NERtcCallbackEx callback, final boolean someBoolean, final int someInt) {
        this.callback = callback;
        this.enabled = someBoolean;
        this.code = someInt;
        kind = 1;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackIntFlag(callback, code, enabled);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchCallbackIntFlagOther(callback, code, enabled);
                break;
        }
    }
}

/*
 * Holds an NERtcCallback and an int code and, when run, hands them to a code handler on
 * AlvoLiaSinkWrapper chosen by the kind.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkIntCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallback callback;
    public final int code;

    public SinkIntCallbackTask(final NERtcCallback callback, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.callback = callback;
        this.code = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackCode(callback, code);
                break;
            default:
                // Any kind other than 0 casts the callback to NERtcCallbackEx, so a plain
                // NERtcCallback here throws ClassCastException. Kind 0 accepts either type.
                AlvoLiaSinkWrapper.dispatchCallbackExCode(NERtcCallbackEx.class.cast(callback), code);
                break;
        }
    }
}

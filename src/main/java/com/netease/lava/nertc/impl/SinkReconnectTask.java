package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkReconnectTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final NERtcCallbackEx callback;

    public SinkReconnectTask(final NERtcCallbackEx callback, final int someInt) {
        this.kind = someInt;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Only this kind calls the callback directly. The others go through
                // AlvoLiaSinkWrapper.
                callback.onReconnectingStart();
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchReconnect(callback);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchReconnectOther(callback);
                break;
        }
    }
}

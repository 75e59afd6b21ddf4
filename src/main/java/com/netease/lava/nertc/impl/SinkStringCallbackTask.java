/*
 * Couples an AlvoLiaSinkWrapper and two ints with either a String or an NERtcCallbackEx, held in
 * the one Object field message, and forwards them in run() to the handler for that payload type.
 * Each constructor sets the kind that matches what it stores.
 */
package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkStringCallbackTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final int index;
    public final int code;
    public final Object message;

    /**
     * The String form sets kind 1, which reaches the default branch and casts message back to
     * String.
     */
    public SinkStringCallbackTask(final AlvoLiaSinkWrapper sink, final int someInt, final int someInt1, final String someString) {
        this.wrapper = sink;
        this.index = someInt;
        this.code = someInt1;
        this.message = someString;
        kind = 1;
    }

    /**
     * The callback form stores the callback in message and sets kind 0.
     */
    public SinkStringCallbackTask(final AlvoLiaSinkWrapper sink, final NERtcCallbackEx callback, final int someInt, final int someInt1) {
        this.wrapper = sink;
        this.message = callback;
        this.index = someInt;
        this.code = someInt1;
        kind = 0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkCallbackCodes(wrapper, NERtcCallbackEx.class.cast(message), index, code);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkMessage(wrapper, index, code, String.class.cast(message));
                break;
        }
    }
}

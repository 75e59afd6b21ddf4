/*
 * Keeps an AlvoLiaSinkWrapper and an int for a deferred call to dispatchSinkIndex or
 * dispatchSinkIndexOther.
 */
package com.netease.lava.nertc.impl;

public final class SinkIntPairTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final AlvoLiaSinkWrapper wrapper;
    public final int index;

    /**
     * The final argument is the kind. 0 picks dispatchSinkIndex and anything else picks
     * dispatchSinkIndexOther, with the sink passed through uncast.
     */
    public SinkIntPairTask(final AlvoLiaSinkWrapper sink, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.wrapper = sink;
        this.index = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkIndex(wrapper, index);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkIndexOther(wrapper, index);
                break;
        }
    }
}

package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;

public final class SinkObjectIntTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * The second argument is the index and the third the kind. 0 and 1 need target to be an
     * NERtcCallbackEx, and any other kind an AlvoLiaSinkWrapper; otherwise the cast throws.
     */
    public SinkObjectIntTask(final Object object, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.target = object;
        this.index = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackObjectIndex(NERtcCallbackEx.class.cast(target), index);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchCallbackObjectIndexNext(NERtcCallbackEx.class.cast(target), index);
                break;
            default:
                AlvoLiaSinkWrapper.dispatchSinkObjectIndex(AlvoLiaSinkWrapper.class.cast(target), index);
                break;
        }
    }
}

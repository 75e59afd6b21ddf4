package com.netease.lava.nertc.impl;

import com.netease.lava.nertc.sdk.NERtcCallbackEx;
import com.netease.lava.webrtc.SurfaceTextureHelper;

public final class SinkSurfaceTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final int width;
    public final int height;

    /**
     * The last argument is the kind. The first two become width and height, in that order.
     */
    public SinkSurfaceTask(final int someInt, final int someInt1, final int someInt2, final Object someObject) {
        this.kind = someInt2;
        this.target = someObject;
        this.width = someInt;
        this.height = someInt1;
    }

    @Override
    public final void run() {
        // target is cast by kind: 0 needs an NERtcCallbackEx, 1 an AlvoLiaSinkWrapper, any other
        // value a SurfaceTextureHelper. A mismatch throws ClassCastException here.
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchCallbackSize(NERtcCallbackEx.class.cast(target), width, height);
                break;
            case 1:
                AlvoLiaSinkWrapper.dispatchSinkSize(AlvoLiaSinkWrapper.class.cast(target), width, height);
                break;
            default:
                SurfaceTextureHelper.a(SurfaceTextureHelper.class.cast(target), width, height);
                break;
        }
    }
}

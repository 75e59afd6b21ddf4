package com.netease.lava.nertc.impl;

import com.netease.lava.webrtc.WrapCameraHandler;
import com.netease.yunxin.lite.video.device.cameracapture.core.Camera2Session;

public final class SinkCameraTask implements Runnable {
    // selects which handler run() invokes
    public final int kind;
    public final Object target;
    public final int index;

    /**
     * kind 0 needs an AlvoLiaSinkWrapper, 1 a WrapCameraHandler, and any other value a
     * Camera2Session. A target of another type makes run() throw ClassCastException.
     */
    public SinkCameraTask(final Object object, final int someInt, final int someInt1) {
        this.kind = someInt1;
        this.target = object;
        this.index = someInt;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AlvoLiaSinkWrapper.dispatchSinkCamera(AlvoLiaSinkWrapper.class.cast(target), index);
                break;
            case 1:
                WrapCameraHandler.a(WrapCameraHandler.class.cast(target), index);
                break;
            default:
                Camera2Session.c(Camera2Session.class.cast(target), index);
                break;
        }
    }
}

/*
 * A Runnable that stores a target and two arguments as plain Object and, when run, casts them to
 * the types that the chosen action needs before calling a static method. Because the types are
 * only checked in run, a mismatched construction fails with ClassCastException on the executing
 * thread, not at construction.
 */
package com.selnolix.yimultiscreenserver.sdk.manager;

import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage;
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO;
import com.netease.lava.webrtc.EglBase;
import com.netease.lava.webrtc.RendererCommon;
import com.netease.lava.webrtc.WrapYuvConverter;
import com.netease.yunxin.lite.video.render.LiteSurfaceView;

import java.nio.ByteBuffer;

public final class MixedTargetTask implements Runnable {
    public final int action;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    public MixedTargetTask(Object target, int action, Object firstArg, Object secondArg) {
        this.action = action;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        int i = action;
        Object arg1 = secondArg;
        Object arg0 = firstArg;
        Object manager = target;
        // Action 0 expects a ControllerManager, a CastSessionVO and a String; action 1 expects a
        // DisplayManager, a CastSessionVO and a SessionDestroyReason.
        switch (i) {
            case 0: {
                ControllerManager.runCastSessionTask((ControllerManager) manager, (CastSessionVO) arg0, (String) arg1);
                return;
            }
            case 1: {
                DisplayManager.runDestroyCastSessionTask((DisplayManager) manager, (CastSessionVO) arg0, (CastSessionMessage.SessionDestroyReason) arg1);
                return;
            }
            case 2: {
                // Action 2 expects the target and both arguments to be ByteBuffers.
                WrapYuvConverter.a((ByteBuffer) manager, (ByteBuffer) arg0, (ByteBuffer) arg1);
                return;
            }
            default: {
                // Any action other than 0, 1 or 2 lands here and expects a LiteSurfaceView, an
                // EglBase.Context and a RendererCommon.RendererEvents.
                LiteSurfaceView.b((LiteSurfaceView) manager, (EglBase.Context) arg0, (RendererCommon.RendererEvents) arg1);
                return;
            }
        }
    }
}

/*
 * Logs capture-source callbacks and forwards them to ScreenShareManager through its main handler.
 * An error of any code posts OfflineTask opcode 1, which toasts share_interrupt and stops only the
 * local mirror; starting capture marks mirroring and shows the floating view; stopping capture
 * posts StopCaptureTask opcode 0 to stop the local mirror.
 */
package com.selnolix.tool.screen.share

import android.content.Context
import android.util.Log
import com.selnolix.media.library.SourceListener

/**
 * 投屏源采集生命周期与错误回调的桥接对象。
 *
 * @property context 传给主线程任务使用的上下文
 * @property manager 拥有本监听器的 [ScreenShareManager]
 */
class LoggingSourceListener(
    val context: Context,
    val manager: ScreenShareManager,
) : SourceListener() {

    /** 错误码路由；将错误码投递到主线程处理。 */
    override fun onError(code: Int) {
        val manager = manager
        Log.e("ScreenShareManager", "onError: code=$code")
        manager.mainHandler.post(OfflineTask(1, context, manager))
    }

    override fun onInfo(what: Int) {
        Log.d("ScreenShareManager", "onInfo: what=$what")
    }

    /** 采集就绪；标记投屏中并投递主线程任务。 */
    override fun onStartCapture() {
        val manager = manager
        Log.d("ScreenShareManager", "onStartCapture")
        // The mirroring flag is set right away on the callback thread, while the floating view is
        // shown later on the main thread.
        manager.setMirroring(true)
        manager.mainHandler.post { FloatingView.show(context) }
    }

    /** 采集停止；在主线程停止本地投屏。 */
    override fun onStopCapture() {
        val manager = manager
        Log.d("ScreenShareManager", "onStopCapture")
        manager.mainHandler.post(StopCaptureTask(manager, 0))
    }
}

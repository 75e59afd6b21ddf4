package com.selnolix.tool.screen.share

import android.content.Context
import android.util.Log
import com.selnolix.media.library.SourceListener
import app.remote.RemoteServerManager
import com.selnolix.yimultiscreenserver.sdk.util.CastError

/**
 * P2P 推送源采集生命周期与错误回调的桥接对象。
 *
 * 由 [CastSessionListener.onReadyToPush] 注册到 P2PScreenSource。
 *
 * @property context 传给主线程任务使用的上下文
 * @property manager 拥有本监听器的 [ScreenShareManager]
 */
class PushSourceListener(
    val context: Context,
    val manager: ScreenShareManager,
) : SourceListener() {

    override fun onError(code: Int) {
        val manager = manager
        Log.d("ScreenShareManager", "onError: $code")
        // A source error is a cast error of the sub-code's group (see CastError.Code), handled
        // like one that the cloud reports: fallback to RTC or a message.
        manager.mainHandler.post(ErrorTask(manager, 0, CastError(code and 0xFFF00, code), context))
    }

    override fun onInfo(what: Int) {
        Log.d("ScreenShareManager", "onInfo: $what")
    }

    /**
     * 推送采集就绪；标记投屏中，并通知控制端开始推流。
     */
    override fun onStartCapture() {
        Log.d("ScreenShareManager", "onStartCapture")
        // The flag is set before the main-thread task is posted and before startPush is called.
        manager.setMirroring(true)
        val manager = manager
        manager.mainHandler.post { FloatingView.show(context) }

        // 懒加载单例（双重检查加锁）
        if (RemoteServerManager.instance == null) {
            synchronized(RemoteServerManager::class.java) {
                if (RemoteServerManager.instance == null) {
                    RemoteServerManager.instance = RemoteServerManager()
                }
            }
        }
        // startPush runs on the capture callback thread rather than through mainHandler. It passes
        // the stream id stored by onCastSessionCreate and an empty string.
        RemoteServerManager.instance!!.controllerManager.startPush(manager.streamId, "")
    }

    override fun onStopCapture() {
        val manager = manager
        Log.d("ScreenShareManager", "onStopCapture")
        manager.mainHandler.post { manager.stopMirror() }
    }
}

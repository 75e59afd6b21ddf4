/*
 * Receives controller callbacks from the cast SDK and turns them into actions on the shared
 * ScreenShareManager. Error, disconnect, offline and session-destroy events are posted to
 * manager.mainHandler as task objects that show a toast and stop mirroring. onCastSessionCreate
 * stores the session id in manager.streamId, and onCastSessionDestroy and the P2P branch of
 * onReadyToPush later read it, so the create callback must come first for them to match. When a
 * mixed cast is ready to push, P2P starts a P2PScreenSource with keys fetched for that id, while
 * NRTC joins an RTC channel named by the display code.
 */
package com.selnolix.tool.screen.share

import android.content.Context
import com.selnolix.media.library.P2PScreenSource
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions
import app.remote.DefaultControllerCallback
import app.remote.RemoteServerManager
import alvolia.AlvoLiaManager

/**
 * CastSession 生命周期、设备状态与推送就绪回调。
 *
 * 需要处理投屏状态与提示的事件通过 `mainHandler.post` 投递执行。
 */
class CastSessionListener(
    val context: Context,
    val manager: ScreenShareManager,
) : DefaultControllerCallback() {

    override fun onError(castError: CastError) {
        val manager = manager
        // ErrorTask opcode 0 stops all mirroring, then either switches protocol or toasts a
        // message for the error's sub-code; the operand order (manager, opcode, error, context)
        // must match its casts.
        manager.mainHandler.post(ErrorTask(manager, 0, castError, context))
    }

    override fun onMySelfDisconnected(reason: String?) {
        val manager = manager
        // Opcode 0 toasts remote_device_disconnected and calls stopMirror, the same handling as
        // onDisplayDisconnected.
        manager.mainHandler.post(DisconnectTask(0, context, manager))
    }

    override fun onDisplayOffline(displayDeviceVO: DisplayDeviceVO?) {
        val manager = manager
        // Opcode 0 toasts remote_device_offline and stops all mirroring, not only the local side.
        manager.mainHandler.post(OfflineTask(0, context, manager))
    }

    override fun onCastSessionCreate(castSessionVO: CastSessionVO?) {
        // A null session stores 0, so a later destroy only matches if its id is also 0.
        val streamId = castSessionVO?.castSessionId ?: 0
        manager.streamId = streamId
        // 仅读取 castProtocol，不做其他处理
        if (castSessionVO?.castType == CastType.MIX_CAST && CastProtocol.P2P != castSessionVO.castProtocol) {
            castSessionVO.castProtocol
        }
    }

    override fun onCastSessionDestroy(
        castSessionVO: CastSessionVO?,
        reason: CastSessionMessage.SessionDestroyReason?,
    ) {
        val manager = manager
        // Only a mixed-cast destroy for the session this manager recorded is handled; destroys for
        // other sessions or cast types are ignored and leave the current mirror running.
        if (castSessionVO != null
            && castSessionVO.castSessionId == manager.streamId
            && castSessionVO.castType == CastType.MIX_CAST
        ) {
            val castProtocol = castSessionVO.castProtocol
            if (CastProtocol.P2P != castProtocol) {
                castSessionVO.castProtocol
            }
            // SessionTask stops mirroring and adds a toast only when the reason is
            // REMOTE_CAST_FREE_TRIAL_TIME_OVER; a null reason just stops.
            manager.mainHandler.post(SessionTask(manager, 0, reason, context))
        }
    }

    override fun onDisplayConnected(
        displayDeviceVO: DisplayDeviceVO?,
        controllerDeviceVO: ControllerDeviceVO?,
    ) {
        // no-op
    }

    override fun onDisplayDisconnected(displayDeviceVO: DisplayDeviceVO?) {
        val manager = manager
        // Handled exactly like onMySelfDisconnected.
        manager.mainHandler.post(DisconnectTask(0, context, manager))
    }

    override fun onDisplayReport(displayReportVO: DisplayReportVO?) {
        // no-op
    }

    override fun onReadyToPush(castSessionVO: CastSessionVO?, status: String?) {
        // Null sessions and non-mixed casts are ignored, and protocols other than P2P and NRTC do
        // nothing.
        if (castSessionVO?.castType == CastType.MIX_CAST) {
            val castProtocol = castSessionVO.castProtocol
            if (CastProtocol.P2P == castProtocol) {
                // 懒加载单例（双重检查加锁）
                if (RemoteServerManager.instance == null) {
                    // The lock plus second null check ensures concurrent callbacks create at most
                    // one RemoteServerManager.
                    synchronized(RemoteServerManager::class.java) {
                        if (RemoteServerManager.instance == null) {
                            RemoteServerManager.instance = RemoteServerManager()
                        }
                    }
                }
                val controllerManager = RemoteServerManager.instance!!.controllerManager
                val sessionId = manager.streamId
                // Keys are looked up by the stored stream id, not by castSessionVO, so they belong
                // to the session recorded in onCastSessionCreate.
                val key = controllerManager.getP2PKey(sessionId)
                val manager = manager
                val context = context
                val did = key.did
                val initAppString = key.initAppString
                val apiLicense = key.apiLicense
                val p2pKey = key.p2pKey
                val crcKey = key.crcKey

                // The source is created once and reused across pushes; only the listener and P2P
                // config are renewed each time.
                if (manager.p2pSource == null) {
                    manager.p2pSource = P2PScreenSource(context)
                }
                // PushSourceListener marks mirroring and calls startPush once capture begins, and
                // routes source errors through ErrorTask.
                manager.p2pSource!!.setSourceListener(PushSourceListener(context, manager))
                manager.p2pSource!!.configP2P(did, initAppString, p2pKey)
                // start must follow configP2P so the source runs with this session's did,
                // initAppString and p2pKey.
                manager.p2pSource!!.start()
            } else if (CastProtocol.NRTC == castProtocol) {
                // The display code is the channel name and the session id is widened to Long as
                // the channel's stream key.
                val displayCode = castSessionVO.displayCode.toString()
                val streamKey = castSessionVO.castSessionId.toLong()

                // 懒加载单例（双重检查加锁）
                if (AlvoLiaManager.instance == null) {
                    synchronized(AlvoLiaManager::class.java) {
                        if (AlvoLiaManager.instance == null) {
                            AlvoLiaManager.instance = AlvoLiaManager()
                        }
                    }
                }
                val alvoliaManager = AlvoLiaManager.instance!!
                val options = NERtcJoinChannelOptions()
                // Tags this participant as the controller side in the channel's custom info JSON.
                options.customInfo = "{\"device\":\"controller\"}"
                alvoliaManager.joinChannel(displayCode, streamKey, options)
            }
        }
    }

}

/*
 * Connects cast-session callbacks to ScreenControlActivity for display-mirror sessions. On session
 * creation it records the cast id. For P2P it then fills CoroutineHelper with the activity's
 * surface holder and listener and starts a shared P2PScreenSink that reports through
 * ScreenControlPlayerListener. For NRTC it calls readyToPush and joins the AlvoLia channel once
 * the push-start callback arrives. A destroy for the recorded cast id shows the free-trial message
 * or finishes the activity, and device and error callbacks are forwarded to the activity on its UI
 * thread.
 */
package com.selnolix.tool.screen.control

import com.selnolix.media.library.P2PScreenSink
import com.selnolix.yimultiscreenserver.sdk.core.mqtt.message.CastSessionMessage
import com.selnolix.yimultiscreenserver.sdk.util.CastError
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastProtocol
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastSessionVO
import com.selnolix.yimultiscreenserver.sdk.vo.cast.CastType
import com.selnolix.yimultiscreenserver.sdk.vo.device.ControllerDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.device.DisplayDeviceVO
import com.selnolix.yimultiscreenserver.sdk.vo.report.DisplayReportVO
import com.netease.lava.nertc.sdk.NERtcJoinChannelOptions
import helper.CoroutineHelper
import app.remote.DefaultControllerCallback
import app.remote.RemoteServerManager
import app.dispatch.UiActionRunnable
import alvolia.AlvoLiaManager

class ScreenControlCastListener(val activity: ScreenControlActivity) :
    DefaultControllerCallback() {

    override fun onCastSessionCreate(vo: CastSessionVO?) {
        // Stored first, for every cast type; it is 0 when vo is null, and onCastSessionDestroy
        // acts only when its session id equals this value.
        activity.castId = vo?.castSessionId ?: 0
        if (vo != null && vo.castType == CastType.DISPLAY_MIRROR) {
            if (CastProtocol.P2P == vo.castProtocol) {
                // Lazily create the shared server manager
                if (RemoteServerManager.instance == null) {
                    synchronized(RemoteServerManager::class.java) {
                        // The second check inside the lock stops two threads that both saw null
                        // from each creating a manager; the NRTC branch and isRemoteCastAvailable
                        // repeat this pattern.
                        if (RemoteServerManager.instance == null) {
                            RemoteServerManager.instance = RemoteServerManager()
                        }
                    }
                }
                val p2pKey = RemoteServerManager.instance!!
                    .controllerManager
                    .getP2PKey(activity.castId)
                val holder = activity.mSurfaceView.holder
                // Holder and listener go into CoroutineHelper before the sink starts, because
                // ScreenControlPlayerListener reads CoroutineHelper.listener for every event it
                // reports.
                CoroutineHelper.surfaceHolder = holder
                CoroutineHelper.listener = activity.remoteListener
                // The sink is created once and reused by later sessions; only its player listener,
                // P2P settings and display are set again each time.
                if (CoroutineHelper.playerFlow == null) {
                    CoroutineHelper.playerFlow = P2PScreenSink(activity.applicationContext)
                }
                CoroutineHelper.playerFlow!!.setPlayerListener(ScreenControlPlayerListener())
                // The sink is configured from the key fetched for this castId, then bound to the
                // surface, and only then started.
                CoroutineHelper.playerFlow!!.configP2P(
                    p2pKey.did,
                    p2pKey.initAppString,
                    p2pKey.apiLicense,
                    p2pKey.p2pKey,
                    p2pKey.crcKey
                )
                CoroutineHelper.playerFlow!!.setDisplay(holder)
                CoroutineHelper.playerFlow!!.start()
            } else if (CastProtocol.NRTC == vo.castProtocol) {
                if (RemoteServerManager.instance == null) {
                    synchronized(RemoteServerManager::class.java) {
                        if (RemoteServerManager.instance == null) {
                            RemoteServerManager.instance = RemoteServerManager()
                        }
                    }
                }
                // No sink is set up for NRTC here; the channel join happens later in
                // onCastSessionPushStart.
                RemoteServerManager.instance!!.controllerManager.readyToPush(activity.castId)
            }
        }
    }

    override fun onCastSessionPushStart(vo: CastSessionVO?, token: String?) {
        if (vo != null && vo.castType == CastType.DISPLAY_MIRROR) {
            if (CastProtocol.P2P != vo.castProtocol) {
                if (CastProtocol.NRTC == vo.castProtocol) {
                    // The display code is passed in string form and the session id is widened to
                    // Long, for example 5 becomes 5L; these are the first two joinChannel
                    // arguments.
                    val displayCode = vo.displayCode.toString()
                    val castSessionId = vo.castSessionId.toLong()
                    if (AlvoLiaManager.instance == null) {
                        synchronized(AlvoLiaManager::class.java) {
                            if (AlvoLiaManager.instance == null) {
                                AlvoLiaManager.instance = AlvoLiaManager()
                            }
                        }
                    }
                    AlvoLiaManager.instance!!.joinChannel(
                        displayCode,
                        castSessionId,
                        NERtcJoinChannelOptions().apply {
                            // Marks this side of the channel as the controller through the join
                            // options' custom info.
                            customInfo = "{\"device\":\"controller\"}"
                        })
                }
            }
        }
    }

    override fun onCastSessionPushEnd(vo: CastSessionVO?) {
        if (vo != null && vo.castType == CastType.DISPLAY_MIRROR) {
            if (CastProtocol.P2P != vo.castProtocol) {
                vo.castProtocol
            }
        }
    }

    override fun onCastSessionDestroy(
        vo: CastSessionVO?,
        reason: CastSessionMessage.SessionDestroyReason?
    ) {
        // Destroy messages with a null vo or for any other session are ignored, so a stale session
        // cannot close the current screen.
        if (vo != null
            && vo.castSessionId == activity.castId
        ) {
            if (vo.castType == CastType.DISPLAY_MIRROR) {
                if (CastProtocol.P2P != vo.castProtocol) {
                    vo.castProtocol
                }
                // Activity work is posted to the UI thread here and in every forwarding method
                // below, whatever thread the callback arrives on.
                activity.runOnUiThread {
                    // Only the free-trial reason calls showFreeTrialTimeOver; a null or any other
                    // reason finishes the activity.
                    when (reason) {
                        CastSessionMessage.SessionDestroyReason.REMOTE_CAST_FREE_TRIAL_TIME_OVER ->
                            activity.showFreeTrialTimeOver()
                        else -> activity.finish()
                    }
                }
            }
        }
    }

    override fun onDisplayConnected(displayVO: DisplayDeviceVO?, controllerVO: ControllerDeviceVO?) {}

    override fun onDisplayReport(reportVO: DisplayReportVO?) {
        activity.runOnUiThread {
            activity.onDisplayReport(reportVO)
        }
    }

    override fun onError(error: CastError) {
        // The error and the code 7 are handed to UiActionRunnable, which runs on the UI thread.
        activity.runOnUiThread(UiActionRunnable(activity, error, 7))
    }

    override fun onDisplayDisconnected(deviceVO: DisplayDeviceVO?) {
        activity.runOnUiThread { activity.onDisplayDisconnected() }
    }

    override fun onMySelfDisconnected(uid: String?) {
        activity.runOnUiThread { activity.onMySelfDisconnected(uid) }
    }

    override fun onDisplayOffline(deviceVO: DisplayDeviceVO?) {
        activity.runOnUiThread { activity.onDisplayOffline() }
    }

}
